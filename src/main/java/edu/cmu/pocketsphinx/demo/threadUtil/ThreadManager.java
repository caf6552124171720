/*
 * Runs a method, named by class name and method name, once after a delay on a new thread, using
 * reflection. A map keyed "className.methodName" marks runs that are pending. addTask ignores a
 * request while its key exists, so the first request wins. addTaskInterrupt interrupts a pending
 * Thread entry and schedules anew, so the last request wins. fetchAndRunTask clears the key and
 * invokes the method on a fresh instance.
 */
package edu.cmu.pocketsphinx.demo.threadUtil;

import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentHashMap;

public class ThreadManager {
    /*
    * 成员变量 methodMap 用来存储任务是否已经存在
    * key:value   className.methodName  thread / method
    * 增加一个线程前 看methodMap 里面是否包含这个key
    * 如果已经包含了 就去掉这个任务的执行
    * */

    private volatile ConcurrentHashMap<String, Object> methodMap = new ConcurrentHashMap<>();


    public static void main(String[] args) throws NoSuchMethodException, InstantiationException, IllegalAccessException {
        ThreadManager threadManager = new ThreadManager();
    }

    /**
     * tId is the delay in milliseconds. Example with tId 1000: two calls at 0 ms and 300 ms leave
     * one run at about 1300 ms, because the second call interrupts the first thread while it still
     * sleeps.
     */
    public void addTaskInterrupt(String className, String methodName, long tId, Object... object) {

        String key = className + "." + methodName;

        if (methodMap.get(key) != null) {
            // An entry stored by addTask is a Method, and a task that just woke may have removed it.
            Object remove = methodMap.remove(key);
            if (remove instanceof Thread) ((Thread) remove).interrupt();
            try {
                Class<?> clazz = Class.forName(className);
                Object instance = clazz.getDeclaredConstructor().newInstance();
                // 获取方法对象
                Method method;
                // Empty varargs select a no-argument method; otherwise the method must take
                // exactly one Object[] parameter.
                if (object == null || object.length == 0) {
                    method = clazz.getDeclaredMethod(methodName);
                } else {
                    method = clazz.getDeclaredMethod(methodName, Object[].class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Thread thread = new Thread(() -> {
                try {

                    Thread.sleep(tId);
                    fetchAndRunTask(className, methodName, object);

                } catch (InterruptedException e) {
                    // Reached when a later addTaskInterrupt for the same key interrupts this
                    // sleeping thread; the run is dropped.
                    System.out.println("打断，不处理");
                }

            });
            methodMap.put(key, thread);
            thread.start();
        } else {


            try {
                Class<?> clazz = Class.forName(className);
                Object instance = clazz.getDeclaredConstructor().newInstance();
                Method method;
                if (object == null || object.length == 0) {
                    method = clazz.getDeclaredMethod(methodName);
                } else {
                    method = clazz.getDeclaredMethod(methodName, Object[].class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Thread thread = new Thread(() -> {
                try {

                    Thread.sleep(tId);
                    fetchAndRunTask(className, methodName, object);

                } catch (InterruptedException e) {
                    System.out.println("打断，不处理");
                }

            });
            methodMap.put(key, thread);
            thread.start();

        }
    }

    /**
     * First request wins: while the key is present the call returns without scheduling anything.
     * Example with tId 500: calls at 0 ms and 200 ms give a single run at about 500 ms.
     */
    public void addTask(String className, String methodName, long tId, Object... object) {

        String key = className + "." + methodName;
        if (methodMap.get(key) != null) {
            return;
        } else {
            try {
                Class<?> clazz = Class.forName(className);
                Object instance = clazz.getDeclaredConstructor().newInstance();
                // 获取方法对象
                Method method;
                if (object == null || object.length == 0) {
                    method = clazz.getDeclaredMethod(methodName);
                } else {
                    method = clazz.getDeclaredMethod(methodName, Object[].class);
                }

                // Reached only when the class, constructor and method all resolve; on failure the
                // trace is printed, the key stays unset, and the thread below still starts.
                methodMap.put(key, method);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        new Thread(() -> {
            try {
                Thread.sleep(tId);
                fetchAndRunTask(className, methodName, object);
            } catch (InterruptedException e) {
                // Unlike addTaskInterrupt, an interrupt here is rethrown and ends the thread
                // uncaught.
                throw new RuntimeException(e);
            }

        }).start();
    }


    /**
     * Resolves everything again at run time and builds a new instance for every run, so no object
     * state carries over between runs.
     */
    public void fetchAndRunTask(String className, String methodName, Object... object) {
        Object instance;
        try {

            Class<?> clazz = Class.forName(className);
            instance = clazz.getDeclaredConstructor().newInstance();
            // 获取方法对象
            Method method;
            if (object == null || object.length == 0) {
                method = clazz.getDeclaredMethod(methodName);
            } else {
                method = clazz.getDeclaredMethod(methodName, Object[].class);
            }

            // Cleared before invoking, so a new addTask for this key is accepted while this run is
            // still executing.
            methodMap.remove(className + "." + methodName);
            if (object == null || object.length == 0) {
                method.invoke(instance);
            } else {
                // The cast passes the array as the single Object[] argument instead of spreading
                // it, so object {"a", 2} becomes method(new Object[]{"a", 2}).
                method.invoke(instance, (Object) object);
            }
        } catch (Exception e) {
            // Lookup and access errors, and exceptions thrown by the target method, are only
            // printed.
            e.printStackTrace();
        }

    }

    public ConcurrentHashMap<String, Object> getMethodMap() {
        return methodMap;
    }

    public void setMethodMap(ConcurrentHashMap<String, Object> methodMap) {
        this.methodMap = methodMap;
    }
}
