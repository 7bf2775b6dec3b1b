package com.dravivia.common.android.common.utils.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务线程池
 */
public class ThreadExecutor {

    private static final ThreadExecutor instance = new ThreadExecutor();

    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static ThreadExecutor getInstance() {
        return instance;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
