package edu.cmu.pocketsphinx.demo.threadUtil;

public class MyTask {
    /*
     * 把 runStruct 中的任务投递到它的 handler 所在线程执行
     * */
    public void  runTask(RunStruct runStruct){
        runStruct.handler.post(runStruct.runnable);
    }
}
