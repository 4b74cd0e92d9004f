/*
 * Builds the header rows in code and reads the shared session from BookingFlowTracker for the step
 * count, each step's progress and the previous step. initView resets the title and the bar before
 * a step calls setTitleText, showProgress and setBackClickListener. The view only reads the
 * session and never writes to it.
 */
package via.rider.components.tracking;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ridewithvia.RMVOnDemand.R;

import via.rider.components.CustomTextView;

/**
 * The header of a booking flow step: a back button, the step's title and a bar showing how far
 * the rider is in the flow.
 */
public class BookingFlowTrackingHeaderView extends LinearLayout {

    private final ImageButton backButton;
    private final CustomTextView titleView;
    private final ProgressBar progressBar;

    public BookingFlowTrackingHeaderView(Context context) {
        this(context, null);
    }

    public BookingFlowTrackingHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // 12dp in pixels for the padding of the row and the margin before the title.
        int padding = Math.round(12 * getResources().getDisplayMetrics().density);

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(padding, padding, padding, padding);
        backButton = new ImageButton(context);
        backButton.setImageResource(R.drawable.ic_back_arrow);
        // A null background removes the default button frame, so only the arrow shows.
        backButton.setBackground(null);
        backButton.setContentDescription(context.getString(R.string.talkback_back));
        row.addView(backButton);
        titleView = new CustomTextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        LayoutParams titleParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        titleParams.setMarginStart(padding);
        row.addView(titleView, titleParams);
        addView(row);

        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // A maximum of 100 lets the percentages from TrackingSession.getProgress be used as they
        // are.
        progressBar.setMax(100);
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Brings the header back to its starting look before a step fills it in: no title, and the
     * progress bar only while the flow has steps to count.
     */
    public void initView() {
        titleView.setText(null);
        progressBar.setVisibility(isStepProgressAvailable() ? VISIBLE : GONE);
    }

    /**
     * Whether a booking flow with steps is running, so the header has something to show.
     */
    public boolean isAvailable() {
        return BookingFlowTracker.getSession().getStepsCount() > 0;
    }

    /**
     * Whether the progress of the flow can be shown (the flow has more than one step).
     */
    public boolean isStepProgressAvailable() {
        return BookingFlowTracker.getSession().getStepsCount() > 1;
    }

    /**
     * Shows the progress bar at the given step's position in the flow.
     */
    public void showProgress(@NonNull String step) {
        // A step that is not in the flow gives 0, and the bar is still shown. For example, the
        // second of four steps gives 50.
        setProgress(BookingFlowTracker.getSession().getProgress(step));
    }

    public void showStepProgress(@NonNull String step) {
        showProgress(step);
    }

    public void hideProgress() {
        progressBar.setVisibility(GONE);
    }

    /**
     * Shows the progress bar at the given percentage.
     */
    public void setProgress(int percent) {
        progressBar.setVisibility(VISIBLE);
        // The value is clamped, so 120 shows as 100 and -5 as 0. The bar is made visible even
        // after initView or hideProgress hid it.
        progressBar.setProgress(Math.max(0, Math.min(100, percent)));
    }

    public void setTitleText(@Nullable String title) {
        titleView.setText(title);
    }

    /**
     * The action of the back button of the given step; the button shows unless the step is the
     * first of the flow.
     */
    public void setBackClickListener(@Nullable View.OnClickListener listener, @NonNull String step) {
        // For example, with steps A, B and C: when current is B, the previous step is A and the
        // button shows. When current is A and the step is A, it is hidden. When there is no
        // current step, any step counts as having a previous one.
        boolean hasPrevious = BookingFlowTracker.getSession().getPreviousStep() != null
                || !step.equals(BookingFlowTracker.getSession().getCurrentStep());
        setBackButton(listener, step, hasPrevious);
    }

    /**
     * The action of the back button of the given step and whether it is shown.
     */
    public void setBackButton(@Nullable View.OnClickListener listener, @NonNull String step, boolean enabled) {
        backButton.setOnClickListener(listener);
        // INVISIBLE rather than GONE keeps the button's space, so the title does not shift.
        backButton.setVisibility(enabled && listener != null ? VISIBLE : INVISIBLE);
    }
}
