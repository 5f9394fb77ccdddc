/*
 * A TextView that drives itself with Runnables posted to its own message queue. start records an
 * absolute end time on the elapsedRealtime clock, and each tick recomputes the time left from that
 * clock, so a late tick never makes the display drift. The listener is told on the tick that finds
 * nothing left, and no further tick is posted after that.
 */
package com.velritec.fgsdk.ui.myview.cv;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * Shows the time left as hh:mm:ss, once a second, and tells its listener when it reaches zero.
 */
public class CountdownView extends TextView {

    public interface OnCountdownEndListener {
        void onEnd(CountdownView cv);
    }

    private final Runnable tick = this::tick;
    private OnCountdownEndListener onCountdownEndListener;
    private long endTime;

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCountdownEndListener(OnCountdownEndListener listener) {
        this.onCountdownEndListener = listener;
    }

    /**
     * The first tick is posted, so a listener set right after start still hears the end.
     */
    public void start(long millis) {
        endTime = SystemClock.elapsedRealtime() + millis;
        // Drops any pending tick, so calling start again does not leave two tick chains running.
        removeCallbacks(tick);
        post(tick);
    }

    private void tick() {
        long left = Math.max(0, endTime - SystemClock.elapsedRealtime());
        // Rounded up, so 1500 ms left shows 00:00:02 and only zero shows 00:00:00.
        long seconds = (left + 999) / 1000;
        setText(String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
        if (left > 0) {
            // Waits at most the time left, so with 300 ms remaining the next tick comes after 300
            // ms and lands on the end.
            postDelayed(tick, Math.min(1000, left));
        } else if (onCountdownEndListener != null) {
            onCountdownEndListener.onEnd(this);
        }
    }
}
