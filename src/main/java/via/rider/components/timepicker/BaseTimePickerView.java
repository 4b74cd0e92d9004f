/*
 * Gives time pickers in the booking flow one way to appear. showPicker records whether clearing is
 * allowed, makes the view visible, and sets up or hides the header. It then optionally fades the
 * view in and finally asks the caller's callback to refresh the content. Progress requests from
 * the base step are routed to the subclass's loading state.
 */
package via.rider.components.timepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import via.rider.components.booking.BookingStepView;
import via.statemachine.utils.ActionCallback;

/**
 * A booking step that picks a time. Showing it sets up its header and then asks the subclass to
 * refresh its content; loading is shown by the subclass in {@link #setLoading}.
 */
public abstract class BaseTimePickerView extends BookingStepView {

    private static final long APPEAR_DURATION_MS = 250;

    /**
     * Whether the rider may clear the picked time.
     */
    protected boolean clearAllowed = true;

    public BaseTimePickerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows the picker.
     *
     * @param enableHeader  whether the step's header is shown
     * @param onRefresh     called to refresh the content once the picker is shown
     * @param animateHeader whether the picker slides in
     * @param allowClear    whether the rider may clear the picked time
     */
    public void showPicker(boolean enableHeader, @NonNull ActionCallback<Boolean> onRefresh,
                           boolean animateHeader, boolean allowClear) {
        // Stored first so the refresh at the end, and anything it triggers, already sees the new
        // value.
        this.clearAllowed = allowClear;
        setVisibility(View.VISIBLE);
        if (enableHeader) {
            setInitialHeaderTexts(true);
        } else {
            getFlowTrackingHeader().setVisibility(View.GONE);
        }
        if (animateHeader) {
            // The fade starts from fully transparent and reaches opaque after 250 ms; without the
            // flag the view shows at once.
            setAlpha(0f);
            animate().alpha(1f).setDuration(APPEAR_DURATION_MS).start();
        }
        // The refresh runs last, after the view is visible, and always receives true.
        onRefresh.call(true);
    }

    /**
     * Shows or hides the loading state instead of the picker.
     */
    public abstract void setLoading(boolean loading);

    /**
     * Logs that the rider opened the scheduler.
     */
    public abstract void trackSchedulerOpened();

    @Override
    public void setProgressVisible(boolean show) {
        setLoading(show);
    }
}
