/*
 * Holds one cached thread pool behind a single shared instance; executeTask hands each runnable to
 * it so the runnable runs off the caller's thread.
 */
package com.yy.teacher.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolManager {
    //饿汉式单例
    private final static ThreadPoolManager manager = new ThreadPoolManager();

    private ExecutorService service;

    //私有构造方法
    private ThreadPoolManager() {
        //获取可用核数
        Runtime.getRuntime().availableProcessors();
        // A cached pool starts threads on demand, reuses idle ones and ends threads idle for sixty
        // seconds, with no upper limit on their number.
        service = Executors.newCachedThreadPool();//自适应 缓存线程池
    }

    public static ThreadPoolManager getInstance() {
        return manager;
    }

    public void executeTask(Runnable runnable) {
        service.execute(runnable);
    }
}
