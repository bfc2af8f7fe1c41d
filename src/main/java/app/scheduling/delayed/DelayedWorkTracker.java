package app.scheduling.delayed;

import androidx.work.k_2;
import androidx.work.p_2;

import java.util.HashMap;
import java.util.Map;

import workmodel.ScheduledWork;

public class DelayedWorkTracker {
    public static final String TAG = k_2.i("DelayedWorkTracker");
    public final WorkScheduler scheduler;
    public final p_2 alarmManager;
    /**
     * Holds at most one runnable per work id; schedule removes the old one before storing the new
     * one.
     */
    public final Map runnables = new HashMap();

    public DelayedWorkTracker(WorkScheduler scheduler, p_2 alarmManager) {
        this.scheduler = scheduler;
        this.alarmManager = alarmManager;
    }

    // Replaces any pending runnable for this work and posts a new one delayed until its next run time.
    public void schedule(final ScheduledWork work) {
        Runnable runnable = (Runnable) this.runnables.remove(work.id);
        if (runnable != null) {
            this.alarmManager.b(runnable);
        }
        Runnable runnable2 = new Runnable() {
            @Override
            public void run() {
                k_2.e().a(DelayedWorkTracker.TAG, "Scheduling work " + work.id);
                DelayedWorkTracker.this.scheduler.schedule(work);
            }
        };
        this.runnables.put(work.id, runnable2);
        // The delay is the gap to the next run time. For example, a next run at 10000 with now at
        // 7500 gives 2500 ms. A run time already past gives zero or a negative delay.
        this.alarmManager.a(work.nextRunTimeMillis() - System.currentTimeMillis(), runnable2);
    }

    public void cancel(String id) {
        Runnable runnable = (Runnable) this.runnables.remove(id);
        if (runnable != null) {
            this.alarmManager.b(runnable);
        }
    }
}
