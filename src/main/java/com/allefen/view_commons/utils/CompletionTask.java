/*
 * Runs queued callbacks once a fixed number of steps have reported completion. then() runs a
 * callback at once if the count is already at or below zero, otherwise it queues it. The
 * completedStep() call that brings the count to zero runs the queue on its own thread and clears
 * it. Both methods lock the counter, so no callback can slip in between the check and the flush.
 */
package com.allefen.view_commons.utils;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class CompletionTask  {
    private final AtomicInteger counter;
    private ArrayList<Runnable> tasks = new ArrayList<>();
    public CompletionTask(int completionTaskCounter) {
        this.counter = new AtomicInteger(completionTaskCounter);
    }

    public void then(Runnable runnable) {
        synchronized (counter) {
            if (counter.get() <= 0) {
                runnable.run();
            } else {
                tasks.add(runnable);
            }
        }
    }

    public void completedStep() {
        synchronized (counter) {
            if (counter.decrementAndGet() <= 0) {
                for (Runnable task : tasks) {
                    task.run();
                }
                tasks.clear();
            }
        }
    }
}
