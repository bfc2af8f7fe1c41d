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
    public final RunnableScheduler alarmManager;
    /**
     * Holds at most one runnable per work id; schedule removes the old one before storing the new
     * one.
     */
    public final Map runnables = new HashMap();

    public DelayedWorkTracker(Scheduler scheduler, RunnableScheduler alarmManager) {
        this.scheduler = scheduler;
        this.alarmManager = alarmManager;
    }

    // Replaces any pending runnable for this work and posts a new one delayed until its next run time.
    public void schedule(final WorkSpec work) {
        Runnable runnable = (Runnable) this.runnables.remove(work.id);
        if (runnable != null) {
            this.alarmManager.cancel(runnable);
        }
        Runnable runnable2 = new Runnable() {
            @Override
            public void run() {
                Logger.get().debug(DelayedWorkTracker.TAG, "Scheduling work " + work.id);
                DelayedWorkTracker.this.scheduler.schedule(work);
            }
        };
        this.runnables.put(work.id, runnable2);
        // The delay is the gap to the next run time. For example, a next run at 10000 with now at
        // 7500 gives 2500 ms. A run time already past gives zero or a negative delay.
        this.alarmManager.scheduleWithDelay(work.calculateNextRunTime() - System.currentTimeMillis(), runnable2);
    }

    public void cancel(String id) {
        Runnable runnable = (Runnable) this.runnables.remove(id);
        if (runnable != null) {
            this.alarmManager.cancel(runnable);
        }
    }
}
