/*
 * Shows a ProgressDialog that cannot be dismissed by touching outside it, and swaps its message
 * for a random entry from TextConstants.PROGRESS_BAR every two seconds while it stays visible. The
 * first overload builds its own dialog; the other methods show a dialog the caller passes in and
 * keeps. Each method posts a runnable through the given handler, and that runnable reschedules
 * itself. downLoadingDialog2 reschedules on the same handler; the others reschedule on a new
 * main-looper Handler. The loop ends on the first tick after the dialog stops showing.
 */
package edu.cmu.pocketsphinx.demo.prompts;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Random;

public class MyProgress {

    //正在加载的 ProgressDialog
    public static void myDialogShow(Context context, Handler handler) {
        //创建ProgressDialog对象
        ProgressDialog progressDialog = new ProgressDialog(context);
        // Placeholder text that the first tick can replace as soon as the handler runs it.
        progressDialog.setMessage("正在加载...");
        progressDialog.setCanceledOnTouchOutside(false);
        //显示ProgressDialog
        progressDialog.show();
        // Runs on the handler's thread rather than inline, so it only starts once show() has
        // returned.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // This check is the only way the loop stops, so dismissing the dialog ends the
                // repeated posts.
                if (progressDialog.isShowing()) {
                    // 随机选择一个提示信息来显示
                    Random random = new Random();
                    // The index falls in 0..length-1, so with five messages it is 0 to 4. An empty
                    // array makes nextInt throw IllegalArgumentException.
                    int index = random.nextInt(TextConstants.PROGRESS_BAR.length);
                    progressDialog.setMessage(TextConstants.PROGRESS_BAR[index]);
                    // 二秒后再次显示提示信息
                    new Handler(Looper.getMainLooper()).postDelayed(this, 2000);
                }
            }
        });


    }

    //正在加载的 ProgressDialog useDialog
    public static void myDialogShow(Context context, Handler handler, ProgressDialog progressDialog) {
        //显示ProgressDialog
        progressDialog.setMessage("正在加载...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (progressDialog.isShowing()) {
                    // 随机选择一个提示信息来显示
                    Random random = new Random();
                    int index = random.nextInt(TextConstants.PROGRESS_BAR.length);
                    progressDialog.setMessage(TextConstants.PROGRESS_BAR[index]);
                    // 二秒后再次显示提示信息
                    new Handler(Looper.getMainLooper()).postDelayed(this, 2000);
                }
            }
        });
    }

    //下载并更新的 ProgressDialog
    public static void downLoadingDialog(Context context, Handler handler, ProgressDialog progressDialog) {
        //显示ProgressDialog
        progressDialog.setMessage("正在加载...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (progressDialog.isShowing()) {
                    // 随机选择一个提示信息来显示
                    Random random = new Random();
                    int index = random.nextInt(TextConstants.PROGRESS_BAR.length);
                    progressDialog.setMessage(TextConstants.PROGRESS_BAR[index]);
                    // 二秒后再次显示提示信息
                    new Handler(Looper.getMainLooper()).postDelayed(this, 2000);
                }
            }
        });

    }

    /**
     * Reschedules on the caller's handler, so removing that handler's callbacks also stops the
     * rotation.
     */
    public static void downLoadingDialog2(Context context, Handler handler, ProgressDialog progressDialog) {
        //显示ProgressDialog
        progressDialog.setMessage("正在加载...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (progressDialog.isShowing()) {
                    // 随机选择一个提示信息来显示
                    Random random = new Random();
                    int index = random.nextInt(TextConstants.PROGRESS_BAR.length);
                    progressDialog.setMessage(TextConstants.PROGRESS_BAR[index]);
                    // 二秒后再次显示提示信息
                    handler.postDelayed(this, 2000);
                }
            }
        });

    }
}
