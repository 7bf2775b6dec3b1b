// Stand-in for gqjjqg's android-extend AbsLoop: a thread that runs setup(), then loop() over and over
// until shutdown(), then over().
package com.guo.android_extend.java;

public abstract class AbsLoop extends Thread {
    private volatile boolean mRunning = true;

    @Override
    public void run() {
        setup();
        while (mRunning) {
            loop();
        }
        over();
    }

    /**
     * Stops the loop after the current pass, wakes the thread if it waits, and waits for it to end.
     */
    public void shutdown() {
        mRunning = false;
        interrupt();
        try {
            join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public abstract void setup();

    public abstract void loop();

    public abstract void over();
}
