/*
 * Holds one answer from a presenter to its view. The anonymous view's callbacks call success or
 * fail, which store the payload and set answered. The test thread then calls await, which keeps
 * draining the main looper until that flag is set.
 */
package com.dravivia.pos.presentation.presenter.impl;

import android.os.Looper;

import static org.robolectric.Shadows.shadowOf;

/**
 * What a presenter told its view: the data on success, or the code and message on failure.
 */
class ViewAnswer {
    Object data;
    Integer code;
    String message;
    /**
     * Either callback sets this flag. A later answer overwrites the fields, and the flag stays
     * true.
     */
    private boolean answered;

    void success(Object data) {
        this.data = data;
        answered = true;
    }

    void fail(int code, String message) {
        this.code = code;
        this.message = message;
        answered = true;
    }

    /**
     * The request runs on an io thread and answers through the main looper, so that looper is run
     * until the view has been answered.
     */
    ViewAnswer await() throws InterruptedException {
        // The deadline is 10 s of wall time. Each 10 ms sleep gives the io thread time before the
        // looper is drained again.
        long end = System.currentTimeMillis() + 10000;
        while (!answered && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!answered) {
            throw new AssertionError("the view got no answer");
        }
        return this;
    }
}
