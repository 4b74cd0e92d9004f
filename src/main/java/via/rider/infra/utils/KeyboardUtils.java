/*
 * Shows and hides the soft keyboard through the system InputMethodManager. The context-only
 * variants first unwrap the context to its Activity with findActivity. They then pick the view
 * whose window the input method acts on: the focused view, or the decor view when nothing has
 * focus. The view-based variants accept a null context and then use the view's own context.
 */
package via.rider.infra.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;

/**
 * Shows and hides the soft keyboard.
 */
public final class KeyboardUtils {

    private KeyboardUtils() {
    }

    /**
     * Hides the keyboard of the activity behind context (the focused view's window, or the
     * activity window when nothing has focus). Does nothing for a context without an activity.
     */
    public static void hideKeyboard(@Nullable Context context) {
        Activity activity = findActivity(context);
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null) {
            // The decor view belongs to the activity window, so hiding still works when no view
            // has focus.
            view = activity.getWindow().getDecorView();
        }
        hideKeyboard(activity, view);
    }

    /**
     * Hides the keyboard from the window that view is attached to.
     */
    public static void hideKeyboard(@Nullable Context context, @Nullable View view) {
        if (view == null) {
            return;
        }
        InputMethodManager inputMethodManager = inputMethodManager(context != null ? context : view.getContext());
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Opens the keyboard for the activity's focused view; with no focused view the activity
     * window asks for the keyboard when it next gets input focus.
     */
    public static void showKeyboard(@Nullable Context context) {
        Activity activity = findActivity(context);
        if (activity == null) {
            return;
        }
        View focused = activity.getCurrentFocus();
        InputMethodManager inputMethodManager = inputMethodManager(activity);
        if (focused != null && inputMethodManager != null) {
            // SHOW_IMPLICIT lets the input method decline, unlike the SHOW_FORCED request in
            // forceShowKeyboard.
            inputMethodManager.showSoftInput(focused, InputMethodManager.SHOW_IMPLICIT);
        } else {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    /**
     * Focuses view and opens the keyboard for it even when the system would not open it on its
     * own (e.g. inside a dialog).
     */
    @SuppressWarnings("deprecation")
    public static void forceShowKeyboard(@Nullable View view, @Nullable Context context) {
        if (view == null) {
            return;
        }
        // A view that cannot take focus stays unfocused, but the show request is sent anyway.
        view.requestFocus();
        InputMethodManager inputMethodManager = inputMethodManager(context != null ? context : view.getContext());
        if (inputMethodManager != null) {
            inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        }
    }

    @Nullable
    private static InputMethodManager inputMethodManager(Context context) {
        // Null when the service is unavailable, and every caller checks for that before use.
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Nullable
    private static Activity findActivity(@Nullable Context context) {
        // Walks the wrapper chain one layer at a time; for example, a ContextThemeWrapper around
        // an Activity yields the Activity. A base context that is not a ContextWrapper, or a null
        // context, ends the walk with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
