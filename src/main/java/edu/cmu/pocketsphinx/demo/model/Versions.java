package edu.cmu.pocketsphinx.demo.model;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.google.gson.Gson;

import edu.cmu.pocketsphinx.demo.constants.VersionFlag;
import edu.cmu.pocketsphinx.demo.oss.RequestUtils;

/**
 * The latest version of the app on the server, with its download link.
 */
public class Versions {
    String versionNumber;
    String downloadLink;

    public String getVersionNumber() {
        return versionNumber;
    }

    public String getDownloadLink() {
        return downloadLink;
    }

    /**
     * Asks the server for the latest version; runs on a worker thread. Without an answer it
     * toasts through handler and returns null.
     */
    public static Versions getVersion(Handler handler, Context context) {
        String s = RequestUtils.doGet(VersionFlag.GET_URL);


        Gson gson = new Gson();
        AjaxResponse ajaxResponse = gson.fromJson(s, AjaxResponse.class);
        if(ajaxResponse==null){
            handler.post(()->Toast.makeText(context, "响应为null，无法连接服务器，请检测网络设置", Toast.LENGTH_LONG).show());
            return null;
        }
        Object data = ajaxResponse.getData();
        String s1 = gson.toJson(data);
        Versions versions = gson.fromJson(s1,Versions.class);

        System.out.println(data);

        return versions;
    }
}
