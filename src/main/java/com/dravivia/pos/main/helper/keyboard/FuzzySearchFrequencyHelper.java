/*
 * Throttles search callbacks from rapid input: triggerSearch cancels any pending run, then either
 * calls ICallSearch.onStartSearch at once or posts it to a main-thread Handler after searchDelay.
 */
package com.dravivia.pos.main.helper.keyboard;

import android.os.Handler;
import android.os.Looper;

/**
 * 模糊搜索输入优化
 */
public class FuzzySearchFrequencyHelper {

    //模糊查询延时，单位毫秒
    public static long searchDelay = 1000;

    //用户停止输入的延时执行
    private Handler handler;
    private SearchRunnable pendingSearch;
    private long lastSearchTime;
    private ICallSearch callback;

    public FuzzySearchFrequencyHelper(ICallSearch callback) {
        handler = new Handler(Looper.getMainLooper());
        pendingSearch = null;
        this.callback = callback;
    }

    protected int getSearchMode() {
        return 0;
    }


    public void triggerSearch() {
        if (pendingSearch != null) {
            handler.removeCallbacks(pendingSearch);
        }

        pendingSearch = new SearchRunnable();
        if(getSearchMode() != 1){   // 模式1时每次输入都直接搜索

            long now = System.currentTimeMillis();
            // lastSearchTime is updated on every trigger, so with searchDelay 1000, triggers at 0,
            // 300 and 600 ms search once at 0 and then once at 1600 ms.
            if (now - lastSearchTime >= searchDelay) {
                //当前时间和上次搜索时间超过延时时间 直接执行
                callback.onStartSearch();
            } else {
                handler.postDelayed(pendingSearch, searchDelay);
            }
        }else {
            callback.onStartSearch();
        }
        lastSearchTime = System.currentTimeMillis();
    }

    private class SearchRunnable implements Runnable {
        @Override
        public void run() {
            callback.onStartSearch();
        }
    }

    public interface ICallSearch {
        void onStartSearch();
    }
}
