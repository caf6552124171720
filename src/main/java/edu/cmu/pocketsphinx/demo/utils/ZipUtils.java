/*
 * Unpacks a zip archive into a directory in one static call. It walks the entries in archive
 * order, creates directories as it meets them and copies each file entry's bytes through one
 * reused 8 KB buffer.
 */
package edu.cmu.pocketsphinx.demo.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {

    /**
     * 把 zipFile 解压到 destDir，条目路径相对 destDir
     */
    public static void unzip(String zipFile, String destDir) throws IOException {
        File dest = new File(destDir);
        // An IOException from opening or reading propagates after both streams close, and entries
        // already written stay on disk.
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipFile))) {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = zip.getNextEntry()) != null) {
                File file = new File(dest, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    int n;
                    // read returns -1 at the end of the current entry, not the whole archive, so
                    // this loop copies exactly one entry.
                    while ((n = zip.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        }
    }
}
