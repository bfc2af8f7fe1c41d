/*
 * Holds each WorkSpec back until its next run time, then passes it to a Scheduler, keeping at most
 * one pending Runnable per work id in a map. schedule cancels and replaces any earlier Runnable
 * for that id, and cancel drops it.
 */
package app.scheduling.delayed;

import androidx.work.Logger;
import androidx.work.RunnableScheduler;
import androidx.work.impl.Scheduler;
import androidx.work.impl.model.WorkSpec;

import java.util.HashMap;
import java.util.Map;

public class DelayedWorkTracker {
    public static final String TAG = Logger.tagWithPrefix("DelayedWorkTracker");
    public final Scheduler scheduler;
    public final RunnableScheduler runnableScheduler;
    /**
     * Maps a work id to the Runnable currently posted for it; schedule and cancel both remove the
     * entry before acting.
     */
    public final Map runnables = new HashMap();

    public DelayedWorkTracker(Scheduler scheduler, RunnableScheduler runnableScheduler) {
        this.scheduler = scheduler;
        this.runnableScheduler = runnableScheduler;
    }

    // Replaces any pending runnable for this work and posts a new one delayed until its next run time.
    public void schedule(final WorkSpec work) {
        Runnable existing = (Runnable) this.runnables.remove(work.id);
        if (existing != null) {
            this.runnableScheduler.cancel(existing);
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Logger.get().debug(DelayedWorkTracker.TAG, "Scheduling work " + work.id);
                DelayedWorkTracker.this.scheduler.schedule(work);
            }
        };
        this.runnables.put(work.id, runnable);
        // The delay is the next run time minus the current time: a next run 5000 ms away gives a
        // delay of 5000, and a time already passed gives zero or less.
        this.runnableScheduler.scheduleWithDelay(work.calculateNextRunTime() - System.currentTimeMillis(), runnable);
    }

    public void cancel(String id) {
        Runnable runnable = (Runnable) this.runnables.remove(id);
        if (runnable != null) {
            this.runnableScheduler.cancel(runnable);
        }
    }
}
