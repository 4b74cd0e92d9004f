/*
 * Debounces clicks: onClick drops any click within 600 ms of the last accepted one, then passes
 * the rest down a chain of hooks, onSingleClick to onViewClick to onClicked, each calling the next
 * by default.
 */
package via.rider.components;

import android.os.SystemClock;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * A click listener for the app's buttons: a click following the previous one too closely is
 * ignored, and the rest reach {@link #onSingleClick}, which by default hands them to
 * {@link #onViewClick}. Subclasses override the hook that fits them.
 */
public abstract class ClickCallback implements View.OnClickListener {

    /**
     * Clicks closer together than this are taken as one.
     */
    private static final long MIN_CLICK_INTERVAL_MS = 600;

    /**
     * Time of the last accepted click in elapsedRealtime milliseconds, 0 before the first; views
     * sharing one instance share one window.
     */
    private long lastClickTime;

    @Override
    public void onClick(@Nullable View v) {
        long now = SystemClock.elapsedRealtime();
        // Ignored clicks do not move lastClickTime, so the window counts from the last accepted
        // click: clicks at 1000, 1400 and 1700 ms pass, drop and pass.
        if (lastClickTime != 0 && now - lastClickTime < MIN_CLICK_INTERVAL_MS) {
            return;
        }
        lastClickTime = now;
        onSingleClick(v);
    }

    /**
     * A click that is not too close to the previous one.
     */
    public void onSingleClick(@Nullable View v) {
        onViewClick(v);
    }

    /**
     * The action of the click; subclasses that do not override {@link #onSingleClick} or
     * {@link #onClick} put it here (or in {@link #onClicked}, which it calls by default).
     */
    public void onViewClick(@Nullable View v) {
        onClicked(v);
    }

    /**
     * The action of the click, for subclasses that override none of the hooks above.
     */
    public void onClicked(@Nullable View v) {
    }
}
