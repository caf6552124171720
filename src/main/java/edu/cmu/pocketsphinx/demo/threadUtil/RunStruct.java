/*
 * Pairs a Runnable with the Handler it is posted to. The fields are package-private, so only
 * classes in this package read them.
 */
package edu.cmu.pocketsphinx.demo.threadUtil;

import android.os.Handler;

/**
 * 一个任务和执行它的 handler，由 MyTask.runTask 投递
 */
public class RunStruct {
    Handler handler;
    Runnable runnable;

    public RunStruct(Handler handler, Runnable runnable) {
        this.handler = handler;
        this.runnable = runnable;
    }
}
