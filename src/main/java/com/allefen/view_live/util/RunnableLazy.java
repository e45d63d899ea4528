package com.allefen.view_live.util;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Throttles runLazy per argument set: the same arguments run at most once per bounceMinTime
 * milliseconds.
 */
public abstract class RunnableLazy<T> implements Runnable {

    private long bounceMinTime;
    /**
     * Entries are keyed by argument hash and never removed, so the map grows with distinct
     * argument sets; colliding hashes share a timer.
     */
    private Map<Integer, Long> hashTime = new LinkedHashMap<>();

    /**
     * New Runnable Lazy that will run the Runnable at most once in the time specified
     *
     * @param bounceMinTime
     */
    public RunnableLazy(long bounceMinTime) {
        this.bounceMinTime = bounceMinTime;
    }

    @SafeVarargs
    private final boolean canRun(T... args) {
        int hash = args == null ? 0 : Arrays.hashCode(args);
        Long time = hashTime.get(hash);
        // Arguments never run before use time 0, so they always pass.
        if (time == null) time = 0L;
        return System.currentTimeMillis() - time >= bounceMinTime;
    }

    @SafeVarargs
    private final void ran(T... args) {
        int hash = args == null ? 0 : Arrays.hashCode(args);
        hashTime.put(hash, System.currentTimeMillis());
    }

    /**
     * Implement logic on this method rather to the public "run" one
     */
    public abstract void runLazy(T... args);

    @Override
    public final void run() {
        // The no-arg run funnels to a single null argument, giving every plain run() call one
        // shared throttle key.
        run((T) null);
    }

    /**
     * To be invoked instead to public "run" method, this method
     * provides a lazy version of public "run" method using the provided params
     *
     * @param args parameters that if change will launch the runnable if a previous time was launched
     */
    @SuppressWarnings("ConstantConditions")
    @SafeVarargs
    public final void run(T... args) {
        if (canRun(args)) {
            // The time is recorded before runLazy, so an exception in runLazy still starts the
            // wait.
            ran(args);
            this.runLazy(args);
        }
    }
}
