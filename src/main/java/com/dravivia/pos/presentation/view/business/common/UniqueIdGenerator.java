/*
 * Builds string IDs by appending a per-process counter to the current time in milliseconds,
 * through a lazily created singleton.
 */
package com.dravivia.pos.presentation.view.business.common;

import java.util.ArrayList;
import java.util.List;

/**
 * 由当前时间戳和自增计数拼接生成编号
 */
public class UniqueIdGenerator {

    // 单例实例
    private static UniqueIdGenerator instance;

    private static final int MAX_COUNTER = 99999;

    private int counter = 0;

    private UniqueIdGenerator() {

    }

    public static UniqueIdGenerator getInstance() {
        if (instance == null) {
            synchronized (UniqueIdGenerator.class) {
                if (instance == null) {
                    instance = new UniqueIdGenerator();
                }
            }
        }

        return instance;
    }

    public String nextId() {
        long time = System.currentTimeMillis();
        int counter = nextCounter();
        // Time and counter are joined without padding or separator: time 1700 and counter 42 give
        // "170042".
        return String.valueOf(time) + String.valueOf(counter);
    }

    /**
     * Counts 0 through 99998, then wraps to 0. It is synchronized, so concurrent callers get
     * distinct values.
     */
    private synchronized int nextCounter() {
        if (counter >= MAX_COUNTER) {
            counter = 0;
        }

        return counter ++;
    }


    /**
     * Generates MAX_COUNTER IDs and prints each one, then compares every ID with every entry of a
     * copied list and prints the match count for any ID seen more than once; the check is
     * quadratic in the number of IDs.
     */
    public static void checkUniqueness(String[] args) {
        System.out.println("================》开始");
        UniqueIdGenerator generator = UniqueIdGenerator.getInstance();

        List<String> ids = new ArrayList<>();
        ArrayList<String> copied = new ArrayList<>();
        for (int i = 0; i < MAX_COUNTER; ++ i) {
            String id = generator.nextId();
            System.out.println(id);
            ids.add(id);
            copied.add(id);
        }

        System.out.println("================》校验");
        for (String id1 : ids) {
            int count = 0;
            for (String id2 : copied) {
                if (id1.equals(id2)) {
                    count ++;
                }
            }

            if (count > 1) {
                System.out.println("---------------> count = " + count);
            }
        }
        System.out.println("================》完成");
    }
}
