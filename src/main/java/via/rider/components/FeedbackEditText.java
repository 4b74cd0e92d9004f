/*
 * Changes two things in CustomEditText: the editor options given to the keyboard, and how touch
 * drags are shared with the parent.
 */
package via.rider.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.annotation.Nullable;

/**
 * The multi-line comment field of the ride rating: it scrolls its own text while it has more lines
 * than it shows (instead of handing the drag to the scrolling parent), and its Enter key closes the
 * keyboard rather than adding a line.
 */
public class FeedbackEditText extends CustomEditText {

    public FeedbackEditText(Context context) {
        super(context);
    }

    public FeedbackEditText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedbackEditText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        // Clearing the no-enter-action flag lets the keyboard put the action on its Enter key, and
        // Done is the action set.
        outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
        outAttrs.imeOptions |= EditorInfo.IME_ACTION_DONE;
        return connection;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only when the text can scroll up or down; otherwise the parent keeps its normal
        // interception.
        if (canScrollVertically(1) || canScrollVertically(-1)) {
            // Interception is blocked for the gesture and released on up or cancel, so the parent
            // scrolls again once the finger lifts.
            getParent().requestDisallowInterceptTouchEvent(event.getAction() != MotionEvent.ACTION_UP
                    && event.getAction() != MotionEvent.ACTION_CANCEL);
        }
        return super.onTouchEvent(event);
    }
}
