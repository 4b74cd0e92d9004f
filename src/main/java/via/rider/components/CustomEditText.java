/*
 * Text field whose attachScrollView hooks its focus: the window is set to resize for the keyboard,
 * and each gain of focus schedules a delayed request for the ancestors to scroll this field on
 * screen.
 */
package via.rider.components;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

/**
 * The app's text field. It can keep itself visible above the keyboard inside a scrolling form.
 */
public class CustomEditText extends AppCompatEditText {

    /**
     * The keyboard takes a moment to open; the field is scrolled into view after it has.
     */
    private static final long KEYBOARD_OPEN_DELAY_MS = 300;

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Makes the window shrink when the keyboard opens and, whenever this field takes the focus,
     * scrolls the given scroll view so the field is visible. A null scroll view only sets the
     * window mode.
     */
    public void attachScrollView(@NonNull Window window, @Nullable View scrollView) {
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        if (scrollView == null) {
            return;
        }
        // Any listener set before is kept and called first, so attaching does not replace other
        // focus handling; calling this again wraps the chain once more.
        OnFocusChangeListener previous = getOnFocusChangeListener();
        setOnFocusChangeListener((view, hasFocus) -> {
            if (previous != null) {
                previous.onFocusChange(view, hasFocus);
            }
            if (hasFocus) {
                // Each focus gain posts its own delayed scroll; nothing cancels an earlier one.
                postDelayed(this::scrollIntoView, KEYBOARD_OPEN_DELAY_MS);
            }
        });
    }

    private void scrollIntoView() {
        Rect rect = new Rect();
        // The drawing rect covers the whole field in its own coordinates, and
        // requestRectangleOnScreen asks the parent chain to scroll until it shows.
        getDrawingRect(rect);
        requestRectangleOnScreen(rect, false);
    }
}
