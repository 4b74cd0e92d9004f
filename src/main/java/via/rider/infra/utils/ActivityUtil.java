/*
 * Helpers that let screens move work onto the main thread and adjust views. Both scheduling
 * methods share one Handler bound to the main looper, created when the class loads.
 * getTouchDelegateAction returns a Runnable instead of acting at once, because the hit rect it
 * reads is only meaningful after layout.
 */
package via.rider.infra.utils;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.TouchDelegate;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Main-thread scheduling and small view helpers for screens.
 */
public final class ActivityUtil {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private ActivityUtil() {
    }

    /**
     * Runs action on the main thread after delayMillis milliseconds.
     */
    public static void scheduleOnMainThread(@NonNull Runnable action, long delayMillis) {
        // The action is always queued, even when called on the main thread, so a delay of 0 still
        // runs it in a later message.
        MAIN_HANDLER.postDelayed(action, delayMillis);
    }

    /**
     * Runs action at once when called on the main thread, otherwise posts it there.
     */
    public static void runOnMainThread(@NonNull Runnable action) {
        // Comparing loopers tells whether the caller is already on the main thread. Running inline
        // there keeps the action ahead of the code that follows the call.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            MAIN_HANDLER.post(action);
        }
    }

    /**
     * Height of the system status bar in pixels, 0 when the system does not define it.
     */
    public static int getStatusBarHeight(@NonNull Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier gives 0 when no such resource exists, hence the fallback to 0.
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * An action that, run after layout (e.g. posted to the parent), gives view a touch area
     * enlarged by the given pixels on each side, or, with enlarge false, removes the parent's
     * touch delegate again. Null when view has no parent view to carry the delegate.
     */
    @Nullable
    public static Runnable getTouchDelegateAction(@NonNull View view, boolean enlarge,
                                                  int top, int bottom, int left, int right) {
        if (!(view.getParent() instanceof View)) {
            return null;
        }
        final View parent = (View) view.getParent();
        return () -> {
            if (!enlarge) {
                parent.setTouchDelegate(null);
                return;
            }
            // The hit rect is in the parent's coordinates. For example, a rect of (10,10,50,50)
            // with top 8, bottom 8, left 4 and right 4 becomes (6,2,54,58). A parent holds a
            // single delegate, so doing this for another child of the same parent replaces it.
            Rect area = new Rect();
            view.getHitRect(area);
            area.top -= top;
            area.bottom += bottom;
            area.left -= left;
            area.right += right;
            parent.setTouchDelegate(new TouchDelegate(area, view));
        };
    }
}
