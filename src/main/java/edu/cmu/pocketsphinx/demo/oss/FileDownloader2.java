/*
 * Downloads one URL with OkHttp on the calling thread and stores the body as a file in the app's
 * private files directory, returning 1 on success and throwing otherwise.
 */
package edu.cmu.pocketsphinx.demo.oss;

import android.content.Context;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class FileDownloader2 {
    static String TAG = "kangyong";

    /**
     * Blocks on execute(), so it must be called off the main thread, where Android rejects network
     * access.
     */
    public static int downloadFile(Context context, String urlString, String localFileName) {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(urlString).build();
        FileOutputStream outputStream = null;
        byte[] data = new byte[0];
        try (Response response = client.newCall(request).execute()) {
            // A non-2xx status becomes IOException, which the catch below wraps in
            // RuntimeException.
            if (!response.isSuccessful()) {
                Log.e(TAG,"下载失败发起网络请求异常，oss url地址不正确，或者被拒绝。");
                throw new IOException("Failed to download file: " + response);
            }
            ResponseBody body = response.body();
            if (body == null) {
                throw new NullPointerException();
            }
            // MODE_PRIVATE replaces any file with the same name, and the whole body is read into
            // memory before writing.
            outputStream = context.openFileOutput(localFileName, Context.MODE_PRIVATE);
            System.out.println(outputStream);
            System.out.println(localFileName);
            data = body.bytes();
            System.out.println("测试-------------------------");
            System.out.println("读取文件长度byte" + data.length);
            outputStream.write(data);
            System.out.println("文件下载成功：");
            outputStream.close();
        } catch (IOException e) {
            Log.e(TAG,"运行时异常，可能是 FileDownloader 这里 Response response = client.newCall(request).execute()。");
            throw new RuntimeException(e);
        } finally {
            // Covers failures after the file was opened; after the earlier close on success, this
            // second close has no effect.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        }

        return 1;

    }

}
