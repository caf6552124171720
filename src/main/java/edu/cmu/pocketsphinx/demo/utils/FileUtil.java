/*
 * File helpers. One empties a directory tree of files but keeps its folders. The other lists the
 * words that have a PNG image in the app's files directory.
 */
package edu.cmu.pocketsphinx.demo.utils;

import android.content.Context;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class FileUtil {

    // 递归删除目录下的所有文件,子文件夹本身保留
    public static void deleteFilesInDirectory(String path) {
        File directory = new File(path);

        // 确保文件夹存在并且是一个目录
        if (directory.exists() && directory.isDirectory()) {
            // listFiles returns null on an I/O error, which the check below guards against.
            File[] files = directory.listFiles();

            if (files != null) {
                for (File file : files) {
                    if (file.isFile()) {
                        if (file.delete()) {
                            System.out.println("Deleted file: " + file.getAbsolutePath());
                        } else {
                            System.out.println("Failed to delete file: " + file.getAbsolutePath());
                        }
                    } else if (file.isDirectory()) {
                        // Recursion empties the subfolder but keeps the folder itself.
                        deleteFilesInDirectory(file.getAbsolutePath());
                    }
                }
            }
        } else {
            // A missing path or a plain file is only logged; nothing is thrown.
            System.out.println("Invalid directory path");
        }
    }

    public static void deleteFilesInDirectory(File directory) {
        deleteFilesInDirectory(directory.getAbsolutePath());
    }

    /**
     * The words of the "<word>.png" files in the app's files folder: the part before the first dot.
     */
    public static List<String> getWordNameFromPngFileInFileDirs(Context context) {
        // For example, "apple.png" gives "apple" and "a.b.png" gives "a". contains also matches
        // names such as "x.png.bak", which gives "x".
        return Arrays.stream(context.getFilesDir().list()).filter(i -> i.contains(".png")).map(i -> i.split("\\.")[0]).collect(Collectors.toList());
    }
}
