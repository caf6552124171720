/*
 * Turns a list of local file names into downloaded files in the app's private storage.
 * downLoadFileBatch checks the names, then on a background thread posts the remote paths to the
 * service and gets back a JSON array of download URLs. It hands each name and URL pair to a cached
 * thread pool. Each task fetches one URL through downLoadTask, and every success increments the
 * shared longAdder, whose count can be set against taskCount.
 */
package edu.cmu.pocketsphinx.demo.oss;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import edu.cmu.pocketsphinx.demo.exception.MyException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.LongAdder;
import java.util.stream.Collectors;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class FileDownloader {
    public static final String TAG = "FileDownloader";
    List<String> localFileNames;
    String remoteDir;
    String fileServiceUrl;
    final String localDir = "";
    View view;
    /**
     * Counts successful downloads. It is a LongAdder because pool threads increment it
     * concurrently.
     */
    public LongAdder longAdder;
    /**
     * Equals the number of names given to the constructor, which is the value longAdder reaches
     * when every download succeeds.
     */
    public int taskCount;

    /**
     * fileNames must be non-null, since its size is read here.
     */
    public FileDownloader(View view, String remoteDir, List<String> fileNames, String fileServiceUrl) {
        this.remoteDir =remoteDir;
        this.localFileNames = fileNames;
        this.view = view;
        this.fileServiceUrl = fileServiceUrl;
        this.longAdder = new LongAdder();
        this.taskCount = fileNames.size();
    }

    /**
     * Posts the remote paths as a JSON array and returns the reply's array of strings in the
     * reply's order. downLoadFileBatch pairs these with the names by index.
     */
    public List<String> getRemoteFileUrlNew(List<String> fileNames) throws Exception {
        List<String> urlList = new ArrayList<>();

        // Example: remoteDir "image" and name "apple.png" give "image/apple.png", since
        // File.separator is "/" on Android.
        List<String> imageList = fileNames.stream().map(localFileName -> remoteDir + File.separator +localFileName)
                .collect(Collectors.toList());

        // 目标 URL
        URL url = new URL(fileServiceUrl);

        // 打开连接
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();

        // 设置请求方式
        connection.setRequestMethod("POST");

        // 设置请求头
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setRequestProperty("Accept", "application/json");
        Gson gson = new Gson();
        String requestBody = gson.toJson(imageList);
        Log.e(TAG,"检测requestBody数据："+requestBody);
        // 设置是否发送请求体
        connection.setDoOutput(true);

        // 写入请求体
        try (OutputStream os = connection.getOutputStream()) {
            byte[] input = requestBody.getBytes(StandardCharsets.UTF_8);
            os.write(input, 0, input.length);
            os.flush();
        }

        // 获取响应码
        int responseCode = connection.getResponseCode();
        Log.e(TAG,"响应码:" + responseCode);

        // 读取响应体
        InputStream inputStream = connection.getInputStream();
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        byte[] buffer = new byte[1024];
        int len;
        while ((len = inputStream.read(buffer)) != -1) {
            byteArrayOutputStream.write(buffer, 0, len);
        }

        // 关闭资源
        inputStream.close();
        connection.disconnect();

        // 解析响应体
        String responseBody = byteArrayOutputStream.toString();
        // Throws if the reply is not a JSON array, or if an element is not a primitive that
        // getAsString can read.
        JsonArray jsonArray = JsonParser.parseString(responseBody).getAsJsonArray();
        for (JsonElement element : jsonArray) {
            String urlString = element.getAsString();
            urlList.add(urlString);
        }
        System.out.println(urlList);

        System.out.println(urlList);
        return urlList ;
    }

    // 只把文件名列表原样返回，构建的请求并未发送
    private List<String> getRemoteFileUrl(List<String> fileNames)  {
        List<String> urlList = new ArrayList<>();
        OkHttpClient client = new OkHttpClient.Builder()
                .proxy(null)
                .build();
        Gson gson = new Gson();
        // 将List<String>转换为JSON字符串
        String jsonString = gson.toJson(fileNames);
        JsonArray jsonArray = JsonParser.parseString(jsonString).getAsJsonArray();
        for (JsonElement element : jsonArray) {
            String urlString = element.getAsString();
            urlList.add(urlString);
        }
        // 设置请求体
        RequestBody body = RequestBody.create(jsonString, MediaType.get("application/json"));
        Request request = new Request.Builder()
                .post(body)
                .url(fileServiceUrl)
                .build();
        return urlList;
    }

    /**
     * Returns at once. Name validation runs on the calling thread and throws MyException before
     * anything starts; all network work happens on a new thread.
     */
    public void downLoadFileBatch() {

        for (String name : localFileNames) {
            // "apple.png" passes and "apple" is rejected; one bad name stops the whole batch.
            if (!name.contains(".")) {
                throw new MyException("localFileNames必须是文件名不是单词，缺少符号'.'");
            }
        }

        new Thread(()->{
            try {
                List<String> remoteFileUrlNew = getRemoteFileUrlNew(localFileNames);

                // A cached pool starts threads as needed, so all downloads can run at the same
                // time.
                ExecutorService cachedThreadPool = Executors.newCachedThreadPool();
                for (int i = 0; i < localFileNames.size(); i++) {
                    String localName = localFileNames.get(i);
                    // The i-th URL must belong to the i-th name. A reply shorter than the name
                    // list throws IndexOutOfBoundsException part way, after the earlier tasks were
                    // already submitted.
                    String remoteUrl = remoteFileUrlNew.get(i);
                    cachedThreadPool.submit(()-> {
                        if(downLoadTask(view, localName, remoteUrl) == 1){
                            longAdder.increment();
                        };
                    });
                };
            } catch (Exception e) {
                Log.e(TAG,"getRemoteFileUrlNew 方法异常"+e.getMessage());
                // Rethrowing ends the background thread with an uncaught exception; the caller of
                // downLoadFileBatch has already returned and never sees it.
                throw new RuntimeException(e);
            }
        }, "线程任务：1,获取下载地址2,批量下载").start();
    }

    /**
     * Reads the whole body into memory, then writes it to localFileName in the app's files
     * directory, replacing any existing file. Returns 1 on success. A failed status or I/O error
     * becomes RuntimeException, and a missing body throws NullPointerException.
     */
    private int downloadFile(Context context, String remoteUrl, String localPath, String localFileName) {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(remoteUrl).build();
        FileOutputStream outputStream = null;
        byte[] data = new byte[0];
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                Log.e(TAG,"下载失败发起网络请求异常，oss url地址不正确，或者被拒绝。");
                throw new IOException("Failed to download file: " + response);
            }
            ResponseBody body = response.body();
            if (body == null) {
                throw new NullPointerException();
            }
            outputStream = context.openFileOutput(localFileName, Context.MODE_PRIVATE);
            System.out.println(outputStream);
            System.out.println(localFileName);
            data = body.bytes();
            System.out.println("测试-------------------------");
            System.out.println("读取文件长度byte" + data.length);
            outputStream.write(data);
            System.out.println("文件下载成功：");
            // After this close on success, the close in finally has no effect; finally covers
            // failures that happen after the file was opened.
            outputStream.close();
        } catch (IOException e) {
            Log.e(TAG,"运行时异常，可能是 FileDownloader 这里 Response response = client.newCall(request).execute()。");
            throw new RuntimeException(e);
        } finally {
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

    /**
     * Catches every exception from downloadFile, so the result is 1 for success and 0 for any
     * failure. The view is used only for its Context.
     */
    public int downLoadTask(View view, String localFileName, String remoteUrl) {
        Context context =  view.getContext();
        String localPath = context.getFilesDir().toString();
        int status = 0;
        try {
            status = downloadFile(context,remoteUrl, localPath, localFileName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return status;

    }

}
