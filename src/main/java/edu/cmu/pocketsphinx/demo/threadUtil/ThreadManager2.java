/*
 * Runs a method, named by class and method name, once after a delay of tId milliseconds on a new
 * thread. The method takes zero arguments or one argument, whose parameter type is given
 * explicitly. A map keyed "className.methodName" tracks pending runs: addTask skips a request
 * while the key exists, and addTaskInterrupt interrupts a pending thread and schedules anew.
 * fetchAndRunTask clears the key just before it invokes the method on a new instance.
 */
package edu.cmu.pocketsphinx.demo.threadUtil;

import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentHashMap;

public class ThreadManager2 {
    /*
    * 成员变量 methodMap 用来存储任务是否已经存在
    * key:value   className.methodName  thread / method
    * 增加一个线程前 看methodMap 里面是否包含这个key
    * 如果已经包含了 就去掉这个任务的执行
    * */

    private volatile ConcurrentHashMap<String, Object> methodMap = new ConcurrentHashMap<>();


    public static void main(String[] args) throws NoSuchMethodException, InstantiationException, IllegalAccessException {
        ThreadManager2 threadManager = new ThreadManager2();

    }

    /**
     * Last request wins: each call replaces the entry with its own sleeping thread. The replaced
     * thread, if it is still asleep, is interrupted and skips its run.
     */
    public void addTaskInterrupt(String className, String methodName, long tId, Object object, Class<?> paramType) {

        String key = className + "." + methodName;

        if (methodMap.get(key) != null) {
            // A key left by addTask holds a Method, and a task that just woke may have removed it.
            Object remove = methodMap.remove(key);
            if (remove instanceof Thread) ((Thread) remove).interrupt();
            try {
                Class<?> clazz = Class.forName(className);
                Object instance = clazz.getDeclaredConstructor().newInstance();
                // 获取方法对象
                Method method;
                // A null object selects the no-argument method, and paramType is then ignored.
                if (object == null) {
                    method = clazz.getDeclaredMethod(methodName);
                } else {
                    // paramType must match the declared parameter exactly: a method taking int
                    // needs int.class, not Integer.class.
                    method = clazz.getDeclaredMethod(methodName, paramType);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Thread thread = new Thread(() -> {
                try {

                    Thread.sleep(tId);
                    fetchAndRunTask(className, methodName, object,paramType);

                } catch (InterruptedException e) {
                    // An interrupt from a newer addTaskInterrupt for this key lands here and
                    // cancels the run.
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
                if (object == null) {
                    method = clazz.getDeclaredMethod(methodName);
                } else {
                    method = clazz.getDeclaredMethod(methodName, paramType);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Thread thread = new Thread(() -> {
                try {

                    Thread.sleep(tId);
                    fetchAndRunTask(className, methodName, object,paramType);

                } catch (InterruptedException e) {
                    System.out.println("打断，不处理");
                }

            });
            methodMap.put(key, thread);
            thread.start();

        }
    }

    /**
     * Example: addTask("game.Level", "setSpeed", 200, 3, int.class) schedules setSpeed(int) with 3
     * after about 200 ms. A second call made while that key is still pending is ignored.
     */
    public <T> void addTask(String className, String methodName, long tId, Object object, Class<?> paramType) {

        String key = className + "." + methodName;
        if (methodMap.get(key) != null) {
            return;
        } else {
            try {
                Class<?> clazz = Class.forName(className);
                Object instance = clazz.getDeclaredConstructor().newInstance();
                // 获取方法对象
                Method method;
                if (object == null) {
                    method = clazz.getDeclaredMethod(methodName);
                } else {
                    method = clazz.getDeclaredMethod(methodName, paramType);
                }

                methodMap.put(key, method);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        new Thread(() -> {
            try {
                Thread.sleep(tId);
                fetchAndRunTask(className, methodName, object,paramType);
            } catch (InterruptedException e) {
                // An interrupt here becomes an uncaught RuntimeException on this thread.
                throw new RuntimeException(e);
            }

        }).start();
    }


    /**
     * Called on the scheduled thread after its sleep. It resolves the class again and builds a new
     * instance with the no-argument constructor for every run.
     */
    public void fetchAndRunTask(String className, String methodName, Object object, Class<?> paramType) {
        Object instance;
        try {

            Class<?> clazz = Class.forName(className);
            instance = clazz.getDeclaredConstructor().newInstance();
            // 获取方法对象
            Method method;
            if (object == null) {
                method = clazz.getDeclaredMethod(methodName);
            } else {
                method = clazz.getDeclaredMethod(methodName, paramType);
            }

            // Removing the key first lets a new addTask for it be accepted while this invocation
            // still runs.
            methodMap.remove(className + "." + methodName);
            if (object == null) {
                method.invoke(instance);
            } else {
                // invoke unboxes the argument when paramType is primitive, for example an Integer
                // 3 passed to an int parameter.
                method.invoke(instance, (Object) object);
            }
        } catch (Exception e) {
            // Errors from lookup or construction, and exceptions thrown inside the target method,
            // are printed and not rethrown.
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
