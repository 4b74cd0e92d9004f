/*
 * Builds a padded column in code: a back button, a numeric code field, a hidden result message and
 * a submit button. Pressing Done on the keyboard, or the button, calls submit, which passes the
 * trimmed text to the same QrScanListener a camera scan uses. The caller checks the code and
 * answers through startEntry, which shows the result and either completes the flow or reselects
 * the input for another try.
 */
package via.rider.components;

import android.app.Activity;
import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import ridewithvia.RMVOnDemand.R;

import via.rider.infra.utils.KeyboardUtils;
import via.rider.interfaces.controller.FlowController;

/**
 * Manual entry of the boarding code (the number printed under the vehicle's QR code), used when
 * the camera cannot read it. The entered code is reported like a scanned one.
 */
public class QrEnterManuallyView extends LinearLayout {

    private final ImageButton backButton;
    private final CustomEditText codeInput;
    private final CustomTextView messageView;
    private final CustomButton submitButton;

    @Nullable
    private QrCodeAnalyzer.QrScanListener qrScanResultListener;
    /**
     * Stored as given; when it is set, its digit count caps the input length.
     */
    @Nullable
    private Integer qrVerificationCode;

    public QrEnterManuallyView(@NonNull Context context) {
        this(context, null);
    }

    public QrEnterManuallyView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);

        backButton = new ImageButton(context);
        backButton.setImageResource(R.drawable.ic_back_arrow);
        backButton.setBackground(null);
        backButton.setContentDescription(context.getString(R.string.talkback_back));
        addView(backButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        codeInput = new CustomEditText(context);
        codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        codeInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        codeInput.setGravity(Gravity.CENTER);
        codeInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        codeInput.setHint(R.string.qr_enter_code_hint);
        // Done on the keyboard submits just as the button does; other editor actions return false
        // and fall through to the default handling.
        codeInput.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                submit();
                return true;
            }
            return false;
        });
        addView(codeInput, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        messageView = new CustomTextView(context);
        messageView.setGravity(Gravity.CENTER);
        // Hidden until startEntry reports a result; clearInput hides it again.
        messageView.setVisibility(GONE);
        addView(messageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        submitButton = new CustomButton(context);
        submitButton.setText(R.string.preschedule_confirmation_done);
        submitButton.setOnClickListener(v -> submit());
        addView(submitButton, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setQrScanResultListener(@Nullable QrCodeAnalyzer.QrScanListener listener) {
        this.qrScanResultListener = listener;
    }

    public void setOnBackClickListener(@Nullable View.OnClickListener listener) {
        backButton.setOnClickListener(listener);
    }

    /**
     * The code the ride expects; its length bounds the input.
     */
    public void setQRVerificationCode(@Nullable Integer qrVerificationCode) {
        this.qrVerificationCode = qrVerificationCode;
        if (qrVerificationCode != null) {
            // Replaces any earlier filters. For example, 4821 allows 4 digits and -42 allows 2,
            // because the sign is dropped. A null code leaves the current filters unchanged.
            codeInput.setFilters(new android.text.InputFilter[]{
                    new android.text.InputFilter.LengthFilter(String.valueOf(Math.abs(qrVerificationCode)).length())});
        }
    }

    public void clearInput() {
        // Returns the view to its state before any entry: an empty field and no result message.
        codeInput.setText(null);
        messageView.setVisibility(GONE);
    }

    public void requestInputFocus() {
        codeInput.requestFocus();
        KeyboardUtils.forceShowKeyboard(codeInput, getContext());
    }

    /**
     * Shows the outcome of the entered code. A right code closes the keyboard and tells the
     * completion (if any); a wrong one keeps the input open with an error.
     */
    public void startEntry(boolean success, @Nullable Activity activity, @Nullable FlowController completion, boolean fromAutoScan) {
        messageView.setVisibility(VISIBLE);
        messageView.setText(success ? R.string.qr_scan_success : R.string.enter_code_default_error);
        // Success uses the primary colour; failure uses the error colour named
        // colorOutOfZoneBorder.
        messageView.setTextColor(ContextCompat.getColor(getContext(), success ? R.color.colorPrimary : R.color.colorOutOfZoneBorder));
        if (success) {
            if (activity != null) {
                // Hiding the keyboard needs an activity; without one the keyboard stays open, but
                // the flow still completes.
                KeyboardUtils.hideKeyboard(activity);
            }
            if (completion != null) {
                completion.onFlowCompleted();
            }
        } else {
            // With the wrong code selected, the next digits typed replace it.
            codeInput.selectAll();
            requestInputFocus();
        }
    }

    private void submit() {
        // A null Editable counts as empty, and surrounding spaces are trimmed.
        String code = codeInput.getText() != null ? codeInput.getText().toString().trim() : "";
        // Nothing is sent for an empty entry or when no listener is set, so the result message
        // stays as it was.
        if (!TextUtils.isEmpty(code) && qrScanResultListener != null) {
            qrScanResultListener.onQrScanned(code);
        }
    }
}
