/*
 * Debounces runs per argument set. The hash of each argument array maps to its last run time, and
 * runLazy fires only when bounceMinTime milliseconds have passed since the last run with that
 * hash.
 */
package com.allefen.core_sportmaniacs.util;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class RunnableLazy<T> implements Runnable {

    private Map<Integer, Long> hashTime = new LinkedHashMap<>();

    private long bounceMinTime;

    public RunnableLazy(long bounceMinTime) {
        this.bounceMinTime = bounceMinTime;
    }

    @SafeVarargs
    private final boolean canRun(T... t) {
        // Arrays with equal contents share a timestamp.
        int hash = t == null ? 0 : Arrays.hashCode(t);
        Long lastRun = hashTime.get(hash);
        if (lastRun == null)
            lastRun = 0L;
        return System.currentTimeMillis() - lastRun >= bounceMinTime;
    }

    @SafeVarargs
    private final void ran(T... t) {
        int hash = t == null ? 0 : Arrays.hashCode(t);
        hashTime.put(hash, System.currentTimeMillis());
    }

    @Override
    public final void run() {
        // Every argument-less run shares the hash of a one-element null array.
        run((T[]) new Object[]{null});
    }

    @SafeVarargs
    public final void run(T... t) {
        if (canRun(t)) {
            ran(t);
            runLazy(t);
        }
    }

    abstract public void runLazy(T... t);

}
