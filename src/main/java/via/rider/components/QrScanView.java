/*
 * Extends the basic scanner with a top bar (title and close) and a bottom panel (result text, try
 * again, enter manually, contact support), laid over the preview by FrameLayout gravity. The
 * caller checks each scanned code and calls startScan with the outcome. startScan colours the
 * frame, stops or keeps scanning and chooses which buttons show, and resetScan returns to the
 * starting layout. Every button click is handed to the caller through the setters.
 */
package via.rider.components;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ridewithvia.RMVOnDemand.R;

import via.rider.interfaces.controller.FlowController;

/**
 * The boarding scan of an accepted ride: the camera viewfinder with a title, a close button and,
 * under it, the result of the last scan with the ways forward (try again, enter the code by hand,
 * contact support).
 */
public class QrScanView extends QrBasicScanView {

    private final CustomTextView titleView;
    private final ImageButton closeButton;
    private final CustomTextView resultView;
    private final CustomButton tryAgainButton;
    private final CustomButton enterManuallyButton;
    private final CustomButton contactSupportButton;

    public QrScanView(@NonNull Context context) {
        this(context, null);
    }

    public QrScanView(@NonNull Context context, @Nullable AttributeSet attrs) {
        // super builds the preview and frame first, so the bars added here are drawn on top of
        // them.
        super(context, attrs);
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);

        LinearLayout top = new LinearLayout(context);
        top.setOrientation(LinearLayout.HORIZONTAL);
        top.setGravity(Gravity.CENTER_VERTICAL);
        top.setPadding(padding, padding, padding, padding);
        titleView = new CustomTextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // Zero width with weight 1 gives the title all the remaining width, which keeps the close
        // button at the right edge.
        top.addView(titleView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        closeButton = new ImageButton(context);
        closeButton.setImageResource(R.drawable.ic_close_black_24dp);
        closeButton.setBackground(null);
        closeButton.setContentDescription(context.getString(R.string.button_close));
        top.addView(closeButton);
        addView(top, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        LinearLayout bottom = new LinearLayout(context);
        bottom.setOrientation(LinearLayout.VERTICAL);
        bottom.setGravity(Gravity.CENTER_HORIZONTAL);
        bottom.setPadding(padding, padding, padding, padding);
        resultView = new CustomTextView(context);
        resultView.setTextColor(Color.WHITE);
        resultView.setGravity(Gravity.CENTER);
        resultView.setVisibility(GONE);
        bottom.addView(resultView);
        tryAgainButton = addButton(bottom, R.string.qr_scan_try_again);
        enterManuallyButton = addButton(bottom, R.string.qr_scan_enter_manually);
        contactSupportButton = addButton(bottom, R.string.contact_via);
        // The starting visibility matches what resetScan restores: only the enter-manually button
        // is shown.
        tryAgainButton.setVisibility(GONE);
        contactSupportButton.setVisibility(GONE);
        addView(bottom, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    /**
     * Appends a full-width button to the panel in call order, which sets the top-to-bottom order
     * of the three buttons.
     */
    private static CustomButton addButton(LinearLayout parent, int textRes) {
        CustomButton button = new CustomButton(parent.getContext());
        button.setText(textRes);
        parent.addView(button, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return button;
    }

    public void setTitle(@Nullable String title) {
        titleView.setText(title);
    }

    public void setOnCloseClickListener(@Nullable View.OnClickListener listener) {
        closeButton.setOnClickListener(listener);
    }

    public void setOnTryAgainClickListener(@Nullable View.OnClickListener listener) {
        tryAgainButton.setOnClickListener(listener);
    }

    public void setEnterQRCodeManuallyClickListener(@Nullable View.OnClickListener listener) {
        enterManuallyButton.setOnClickListener(listener);
    }

    public void setQRScanContactSupportClickListener(@Nullable View.OnClickListener listener) {
        contactSupportButton.setOnClickListener(listener);
    }

    /**
     * Shows the outcome of a scan. A read code stops the scanning and tells the completion (if any);
     * a failed one offers to try again or to contact support.
     *
     * @param success      whether the scanned code was the ride's code
     * @param completion   told once the successful result is shown; may be null
     * @param fromAutoScan whether the scan was opened by the app rather than by the rider
     */
    public void startScan(boolean success, @Nullable FlowController completion, boolean fromAutoScan) {
        setDetectedFrame(success);
        // A success stops the reporting of further codes until resetScan; a failure keeps scanning
        // so the next code is checked.
        setScanActive(!success);
        resultView.setVisibility(VISIBLE);
        resultView.setText(success ? R.string.qr_scan_success : R.string.enter_code_default_error);
        tryAgainButton.setVisibility(success ? GONE : VISIBLE);
        // Support is offered only when a rider-opened scan fails. With success false and
        // fromAutoScan true, try again and enter manually are shown, but support is not.
        contactSupportButton.setVisibility(success || fromAutoScan ? GONE : VISIBLE);
        enterManuallyButton.setVisibility(success ? GONE : VISIBLE);
        // The completion runs after the success state is on screen.
        if (success && completion != null) {
            completion.onFlowCompleted();
        }
    }

    @Override
    public void resetScan() {
        // super clears the detected frame and turns scanning back on before the panel is reset.
        super.resetScan();
        resultView.setVisibility(GONE);
        tryAgainButton.setVisibility(GONE);
        contactSupportButton.setVisibility(GONE);
        enterManuallyButton.setVisibility(VISIBLE);
    }
}
