/*
 * Sends HTTP requests with HttpURLConnection and returns the reply as text. doGet and doPost both
 * set JSON headers and return the body only for status 200. They return null for any other status,
 * or after logging an IOException. main calls each once against sample endpoints and prints the
 * results.
 */
package edu.cmu.pocketsphinx.demo.oss;

import android.os.Build;
import android.util.Log;

import com.google.gson.Gson;

import edu.cmu.pocketsphinx.demo.constants.HttpConstant;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 服务器连接工具类
 *
 */
public class RequestUtils {
    /**
     * Manual check, run in order: a GET of the category list, then a POST of a one-element JSON
     * array holding a path. A failed call prints null.
     */
    public static void main(String[] args) throws Exception {

        String res = doGet("http://api.wordserver.example:8080/member/category/list");
        System.out.println(res);

        List<String> list = new ArrayList<>();
        list.add("image/apple.png");
        String doPost = doPost("http://api.wordserver.example:8080/member/word/oss/url", new Gson().toJson(list));
        System.out.println(doPost);
    }
    /**
     * Only exactly 200 counts as success, so 201 or 204 also yields null.
     */
    public static String doGet(String requestUrl){

        BufferedReader reader = null ;
        String content = null ;
        try {
            URL url = new URL(requestUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();

            // 设置请求属性
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("Content-Type", "application/json");

            // 获取响应码
            int responseCode = connection.getResponseCode();

            if (responseCode == 200) {
                // Decoded with the platform default charset.
                reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));

                StringBuilder response = new StringBuilder();
                String line;
                // readLine drops line endings, so a reply "a\nb" becomes "ab".
                while ((line = reader.readLine()) != null) {
                    response.append(line);
                }
                content = response.toString();

                // 返回响应内容
                return content ;

            } else {
                // 如果请求失败，则返回空
                return null;

            }
        } catch ( IOException e) {
            // A malformed address also lands here, since MalformedURLException is an IOException;
            // execution then reaches the final return null.
            Log.e("ky","服务器请求异常"+e) ;
        } finally {
            if(reader != null){
                try {
                    reader.close();
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return null ;

    }



    /**
     * body must be non-null: getBytes on null throws NullPointerException, which is not caught
     * here.
     */
    public static String doPost(String requestUrl,String body){
        BufferedReader reader = null ;
        String content = null ;
        try {
            URL url = new URL(requestUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();

            // 设置请求属性
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("Content-Type", "application/json");

            String model = Build.MODEL;
            connection.setRequestProperty("device", model);
            // setRequestProperty replaces the earlier value, so the device header carries
            // HttpConstant.DEVICE_VALUE_IMEI, not the model name.
            connection.setRequestProperty("device", HttpConstant.DEVICE_VALUE_IMEI);
            Log.e("login", "设备信息" + model) ;
            Log.e("login", "Build.ID:" + Build.ID) ;
            Log.e("login", "Build.MODEL:" + Build.MODEL) ;
            Log.e("login", "Build.BOARD:" + Build.BOARD) ;
            Log.e("login", "Build.DISPLAY:" + Build.DISPLAY) ;
            Log.e("login", "HttpConstant.IMEI:" + HttpConstant.DEVICE_VALUE_IMEI) ;

            // 设置允许输出数据
            connection.setDoOutput(true);

            // 写入请求数据
            try (OutputStream os = connection.getOutputStream()) {


                // Encoded with the platform default charset rather than a fixed one.
                byte[] input = body.getBytes();
                os.write(input, 0, input.length);
            }

            // 获取响应码
            int responseCode = connection.getResponseCode();

            if (responseCode == 200) {
                // 读取响应内容
                reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));

                StringBuilder response = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    response.append(line);
                }
                content = response.toString();

                // 返回响应内容
                return content ;

            } else {
                // 如果请求失败，则返回空
                return null;

            }
        } catch ( IOException e) {
            Log.e("ky","服务器请求异常"+e) ;
        } finally {
            if(reader != null){
                try {
                    reader.close();
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        // Reached only after a caught IOException, when content is still null.
        return content ;
    }
}
