/*
 * Holds one lock and a condition made from it; code awaiting or signalling the condition must hold
 * the lock.
 */
package com.dravivia.pos.domain.executor;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 打印同步锁：打印线程等待上一次打印完成的通知
 */
public class PrintSyncLock {
    public final ReentrantLock lock = new ReentrantLock();
    public final Condition condition = lock.newCondition();
}
