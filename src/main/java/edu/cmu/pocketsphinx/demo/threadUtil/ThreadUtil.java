/*
 * Runs the Runnables from setTaskList in list order on one worker thread. The list must be set
 * before runTask. After the first runTask shuts the executor down, a later runTask with tasks is
 * rejected.
 */
package edu.cmu.pocketsphinx.demo.threadUtil;

import android.util.Log;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class ThreadUtil {

    /*
    * 准备一个list 集合 存储所有的任务
    * 再准备一个方法 设置任务集合
    * */
   List<Runnable> taskList;
   ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();

   /*
    * 把所有任务依次提交到单线程执行器 按顺序执行
    * 提交完后关闭执行器 并在另一个线程里等待任务全部执行完毕
   */
    public void runTask() {

        for (Runnable retaTask : taskList) {
            // Logs the calling thread, since this loop runs there and not on the worker.
            Log.e("LibraryFragment","打印当前线程"+ Thread.currentThread().getName());
            singleThreadExecutor.submit(retaTask);
        }
        // Tasks already queued still run; any later submit is rejected with
        // RejectedExecutionException.
        singleThreadExecutor.shutdown();
        new Thread(() -> {
            try {
                boolean b = singleThreadExecutor.awaitTermination(Long.MAX_VALUE, TimeUnit.NANOSECONDS);
            } catch (InterruptedException e) {
            }
        }).start();

    }

    public static void main(String[] args) {
        ExecutorService executorService = Executors.newSingleThreadExecutor();

    }

    public List<Runnable> getTaskList() {
        return taskList;
    }

    public void setTaskList(List<Runnable> taskList) {
        this.taskList = taskList;
    }

}
