/*
 * Keeps a checked flag that feeds both the drawable state and accessibility, and notifies one
 * optional listener on real changes. setChecked is the single path: toggle goes through it, and it
 * refreshes the drawable state, which calls onCreateDrawableState to add state_checked.
 */
package via.rider.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Checkable;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image that can be checked (for example a checkbox or an expand arrow drawn by a state list
 * drawable with state_checked). A click does not toggle it; the owner decides and calls
 * {@link #setChecked}.
 */
public class CheckableImageView extends AppCompatImageView implements Checkable {

    /**
     * Merged into the drawable state while checked, so a state list drawable selects its checked
     * item.
     */
    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

    /**
     * Told whenever the checked state changes.
     */
    public interface OnCheckListener {
        void onCheck(boolean checked);
    }

    private boolean checked;
    @Nullable
    private OnCheckListener onCheckListener;

    public CheckableImageView(Context context) {
        super(context);
    }

    public CheckableImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckableImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnCheckListener(@Nullable OnCheckListener listener) {
        this.onCheckListener = listener;
    }

    @Override
    public void setChecked(boolean checked) {
        // Setting the same value returns early, so the listener fires only on an actual change and
        // never twice for one state.
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        refreshDrawableState();
        if (onCheckListener != null) {
            onCheckListener.onCheck(checked);
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Asks for one extra slot to make room for state_checked, and mergeDrawableStates writes
        // into that slot.
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (checked) {
            mergeDrawableStates(state, CHECKED_STATE_SET);
        }
        return state;
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        event.setChecked(checked);
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        // Reports the view as checkable with its current state, so accessibility services announce
        // checked or unchecked.
        info.setCheckable(true);
        info.setChecked(checked);
    }
}
