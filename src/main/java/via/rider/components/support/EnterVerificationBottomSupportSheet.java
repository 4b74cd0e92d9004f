/*
 * Builds a hidden, centred column: a timer text over four full-width buttons for resending the
 * code, a call, contacting support and cancelling. Every button gets a fixed view id, so one click
 * listener passed to the sheet can serve all of them by switching on the id. The caller drives the
 * state: it sets the timer text, enables or disables the two resend buttons while the wait runs,
 * and shows or hides the support button. The sheet opens through the base's expand.
 */
package via.rider.components.support;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ridewithvia.RMVOnDemand.R;

import via.rider.components.CustomButton;
import via.rider.components.CustomTextView;

/**
 * The help sheet of the code verification screen: resend the code by SMS (after the timer shown
 * above it), have it read in a call, contact support, or cancel. Each button carries its own id,
 * and a click listener set on the sheet is given to every button.
 */
public class EnterVerificationBottomSupportSheet extends SupportBottomSheetView {

    private final CustomTextView timerText;
    private final CustomButton resendButton;
    private final CustomButton callMeButton;
    private final CustomButton contactSupportButton;
    private final CustomButton cancelButton;

    public EnterVerificationBottomSupportSheet(@NonNull Context context) {
        this(context, null);
    }

    public EnterVerificationBottomSupportSheet(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        // Centres the buttons horizontally; the timer text spans the full width and centres its
        // own text.
        setGravity(Gravity.CENTER_HORIZONTAL);

        timerText = new CustomTextView(context);
        timerText.setGravity(Gravity.CENTER);
        addView(timerText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        resendButton = addButton(R.id.resendCode, R.string.verification_resend_code);
        callMeButton = addButton(R.id.callMe, R.string.verification_call_me);
        contactSupportButton = addButton(R.id.contactSupport, R.string.verify_phone_contact_us);
        cancelButton = addButton(R.id.cancelButton, R.string.cancel);
        // The sheet starts hidden, and the base's expand makes it visible.
        setVisibility(GONE);
    }

    /**
     * Each button is appended below whatever was added before it, so the call order in the
     * constructor is the order on screen.
     */
    private CustomButton addButton(int id, int textRes) {
        CustomButton button = new CustomButton(getContext());
        button.setId(id);
        button.setText(textRes);
        addView(button, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return button;
    }

    /**
     * Given to the sheet's buttons; the listener tells them apart by their ids.
     */
    @Override
    public void setOnClickListener(@Nullable View.OnClickListener listener) {
        // Because super is not called, the sheet itself never gets the listener; only clicks on
        // these four buttons reach it.
        resendButton.setOnClickListener(listener);
        callMeButton.setOnClickListener(listener);
        contactSupportButton.setOnClickListener(listener);
        cancelButton.setOnClickListener(listener);
    }

    /**
     * Whether a new code can be asked for yet.
     */
    public void setEnabledResend(boolean enabled) {
        // Both buttons ask for a new code, one by text message and one by call, so they share the
        // same wait.
        resendButton.setEnabled(enabled);
        callMeButton.setEnabled(enabled);
    }

    /**
     * The text telling when a new code can be asked for.
     */
    public void setTimerText(@Nullable CharSequence text) {
        timerText.setText(text);
    }

    public void showContactSupport() {
        contactSupportButton.setVisibility(VISIBLE);
    }

    public void hideContactSupport() {
        contactSupportButton.setVisibility(GONE);
    }
}
