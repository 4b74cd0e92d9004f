/*
 * Detects whether the soft keyboard is open by comparing the root view's height with the window's
 * visible frame, and notifies registered listeners when that state flips. Each add call attaches a
 * new global layout listener to a view and adds the listener to one static list, and every
 * attached layout listener notifies the whole list. The open state is a single static flag shared
 * by all views, so a change is reported once, by whichever layout pass sees it first.
 */
package via.rider.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import via.rider.infra.utils.ListUtils;

public class KeyboardVisibilityUtils {
    /**
     * Wrapped with Collections.synchronizedList so each single add, remove or get call is
     * synchronized.
     */
    private static List<KeyboardVisibilityListener> listeners = Collections.synchronizedList(new ArrayList<>());
    private static boolean keyboardOpen = false;

    public interface KeyboardVisibilityListener {
        boolean onVisibilityChanged(boolean isOpen, int keyboardHeight);
    }

    static List getListeners() {
        return listeners;
    }

    static boolean isKeyboardOpen() {
        return keyboardOpen;
    }

    static void setKeyboardOpen(boolean keyboardOpen) {
        KeyboardVisibilityUtils.keyboardOpen = keyboardOpen;
    }

    public static float dpToPx(Context context, float dp) {
        // densityDpi divided by 160 gives pixels per dp; for example at 480 dpi, 100 dp becomes 3
        // × 100 = 300 px.
        return (float) ((((float) context.getResources().getDisplayMetrics().densityDpi) / 160.0f) * dp);
    }

    private static View getContentView(Activity activity) {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    public static boolean isKeyboardShown(Activity activity) {
        Rect rect = new Rect();
        View contentView = getContentView(activity);
        int keyBoardVisibilityThreshold = Math.round(dpToPx(activity, 100.0f));
        contentView.getWindowVisibleDisplayFrame(rect);
        // A hidden gap larger than 100 dp counts as an open keyboard; for example a 2400 px root
        // with a 1500 px visible frame leaves 900 px, above a 300 px threshold, so true.
        if (contentView.getRootView().getHeight() - rect.height() > keyBoardVisibilityThreshold) {
            return true;
        }
        return false;
    }

    public static void removeListener(KeyboardVisibilityListener keyboardVisibilityListener) {
        listeners.remove(keyboardVisibilityListener);
    }

    public static void addListener(final Activity activity, KeyboardVisibilityListener keyboardVisibilityListener) {
        addListenerToView(getContentView(activity), keyboardVisibilityListener);
    }

    public static void addListenerForView(View view, KeyboardVisibilityListener keyboardVisibilityListener) {
        // Attaches to the view's root view, so any view in the window can be passed.
        addListenerToView(view.getRootView(), keyboardVisibilityListener);
    }

    private static void addListenerToView(View rootView, final KeyboardVisibilityListener keyListener) {
        if (rootView == null) {
            throw new NullPointerException("Parameter:activity must not be null");
        } else if (keyListener == null) {
            throw new NullPointerException("Parameter:listener must not be null");
        } else {
            listeners.add(keyListener);
            final View view = rootView;
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                // The threshold is computed once, when the layout listener is attached, from the
                // view's display density.
                private final int keyBoardVisibilityThreshold = Math.round(KeyboardVisibilityUtils.dpToPx(view.getContext(), 100.0f));
                private final Rect rect = new Rect();

                @Override
                public void onGlobalLayout() {
                    boolean newKeyboardOpenState;
                    view.getWindowVisibleDisplayFrame(this.rect);
                    if (view.getRootView().getHeight() - this.rect.height() > this.keyBoardVisibilityThreshold) {
                        newKeyboardOpenState = true;
                    } else {
                        newKeyboardOpenState = false;
                    }
                    // Listeners hear only about a change of the shared flag, not about every
                    // layout pass.
                    if (newKeyboardOpenState != KeyboardVisibilityUtils.isKeyboardOpen()) {
                        KeyboardVisibilityUtils.setKeyboardOpen(newKeyboardOpenState);
                        if (!ListUtils.isEmpty(KeyboardVisibilityUtils.getListeners())) {
                            List<KeyboardVisibilityListener> toRemove = new ArrayList<>();
                            for (int i = 0; i < KeyboardVisibilityUtils.getListeners().size(); i++) {
                                KeyboardVisibilityListener listener = (KeyboardVisibilityListener) KeyboardVisibilityUtils.getListeners().get(i);
                                // The second argument is the visible frame's height, not the size
                                // of the hidden gap. A listener that returns true is collected and
                                // removed after the loop, so removals never shift indices while
                                // iterating.
                                if (listener.onVisibilityChanged(newKeyboardOpenState, this.rect.height())) {
                                    toRemove.add(listener);
                                }
                            }
                            if (!ListUtils.isEmpty(toRemove)) {
                                for (int i = 0; i < toRemove.size(); i++) {
                                    KeyboardVisibilityListener listener = toRemove.get(i);
                                    KeyboardVisibilityUtils.getListeners().remove(listener);
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /** Same as {@link #addListener}. */
    public static void setKeyboardVisibilityListener(final Activity activity, KeyboardVisibilityListener keyboardVisibilityListener) {
        addListener(activity, keyboardVisibilityListener);
    }
}
