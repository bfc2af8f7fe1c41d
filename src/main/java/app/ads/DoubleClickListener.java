package app.ads;

import android.view.View;

/**
 * Calls the callback when two clicks land within intervalMs of each other. lastClickTime is -1
 * while no first click is waiting.
 */
public class DoubleClickListener implements View.OnClickListener {

    public final long intervalMs;
    public final DoubleClickCallback callback;
    public long lastClickTime = -1;

    public DoubleClickListener(long intervalMs, DoubleClickCallback callback) {
        this.intervalMs = intervalMs;
        this.callback = callback;
    }

    public interface DoubleClickCallback {
        void onDoubleClick();
    }

    public final long elapsedTime(long lastClickTime, long currentTime) {
        return currentTime - lastClickTime;
    }

    /**
     * The check is inclusive: with intervalMs 300, clicks at 1000 and 1300 ms give 300, which
     * counts.
     */
    public final boolean isDoubleClick() {
        return elapsedTime(lastClickTime, System.currentTimeMillis()) <= intervalMs;
    }

    @Override
    public void onClick(View v) {
        if (lastClickTime == -1) {
            lastClickTime = System.currentTimeMillis();
        } else {
            if (isDoubleClick()) {
                callback.onDoubleClick();
                // Reset so that a third click starts a new pair instead of pairing with the
                // second.
                lastClickTime = -1;
            } else {
                // A slow second click becomes the new first click of the next pair.
                lastClickTime = System.currentTimeMillis();
            }
        }
    }
}
