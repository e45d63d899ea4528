package com.allefen.testing;

import com.allefen.core_commons.base.dao.api.DefaultCallback;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** A callback that a test waits on: the value or the failure that reached it. */
public class Answer<T> implements DefaultCallback<T> {

    /**
     * A count of one: the first answer releases await. A later answer overwrites the fields but
     * releases nothing.
     */
    private final CountDownLatch done = new CountDownLatch(1);
    public T value;
    public String error;
    public int code;
    public boolean ok;

    @Override
    public void onSuccess(T value) {
        this.value = value;
        // ok is set only here, so after a failure value stays null and ok false.
        ok = true;
        done.countDown();
    }

    @Override
    public void onFailure(String error, int code) {
        this.error = error;
        this.code = code;
        done.countDown();
    }

    /** Waits for the answer (HTTP calls come back on OkHttp's threads). */
    public Answer<T> await() throws InterruptedException {
        // Fails the test after 20 s instead of hanging it.
        if (!done.await(20, TimeUnit.SECONDS)) {
            throw new AssertionError("no answer");
        }
        return this;
    }
}
