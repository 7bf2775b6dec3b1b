/*
 * Runs execute() no sooner than minDelayMillis after the start time given to the constructor.
 * runWhenReady either calls it at once on the caller's thread or posts it to the main-thread
 * handler for whatever time is left.
 */
package com.dravivia.pos.main.helper;

import com.dravivia.pos.main.MainThreadHelper;

/**
 * 最小延迟执行的任务：距开始时间不足最小延迟时，推迟到满足最小延迟后再执行，否则立即执行。
 * 子类实现 execute 方法，调用 runWhenReady 触发执行。
 */

public abstract class MinDelayTask {

	//最小延迟时间
	private long minDelayMillis;
	//表示开始让方法执行的时间
	private long startMillis;
	public MinDelayTask(long minDelayMillis, long currentMillis) {
		this.minDelayMillis = minDelayMillis;
		this.startMillis = currentMillis;
	}
	
	public void runWhenReady(){
		long currentMillis = System.currentTimeMillis();
		// Worked example: minDelayMillis 500, called 200 ms after startMillis, so 200 < 500 and
		// execute is posted with a delay of 500 - 200 = 300 ms. At 600 ms the else branch runs it
		// at once.
		if (currentMillis - startMillis < minDelayMillis){
			MainThreadHelper.getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					execute();
				}
			}, minDelayMillis - (currentMillis - startMillis));
		}else {
			execute();
		}
	}
	
	public abstract void execute();
}
