/*
 * Wraps View.OnClickListener with a time gate: onClick measures the gap since the last accepted
 * click and forwards to onSingleClick only when that gap is at least 600 ms.
 */
package via.rider.components;

import android.os.SystemClock;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * A click listener that ignores a click following the previous one too closely, so a double tap
 * does not run an action (open a screen, send a request) twice.
 */
public abstract class OnSingleClickListener implements View.OnClickListener {

    /**
     * Clicks closer together than this are taken as one.
     */
    private static final long MIN_CLICK_INTERVAL_MS = 600;

    /**
     * Time of the last accepted click on the elapsedRealtime clock; it is 0 until the first click,
     * which is always let through.
     */
    private long lastClickTime;

    /**
     * Called for a click that is not too close to the previous one. The view is null when the
     * listener is triggered in code rather than by a view.
     */
    public abstract void onSingleClick(@Nullable View v);

    @Override
    public void onClick(@Nullable View v) {
        long now = SystemClock.elapsedRealtime();
        // Ignored clicks don't move lastClickTime: of clicks at 1000, 1400 and 1700 ms, the first
        // and third are accepted (gaps of 400 and 700 ms, both measured from 1000).
        if (lastClickTime != 0 && now - lastClickTime < MIN_CLICK_INTERVAL_MS) {
            return;
        }
        lastClickTime = now;
        onSingleClick(v);
    }
}
