/*
 * Eagerly created singleton that hands every task to one shared cached thread pool, so a task runs
 * on an idle thread or a new one and never waits in a queue behind other tasks.
 */
package com.dravivia.pos.domain.executor.impl;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务执行器（单例线程池）
 */
public class BackgroundExecutor {
    private static final BackgroundExecutor INSTANCE = new BackgroundExecutor();

    private final ExecutorService executorService = Executors.newCachedThreadPool();

    private BackgroundExecutor() {
    }

    public static BackgroundExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable runnable) {
        executorService.execute(runnable);
    }
}
