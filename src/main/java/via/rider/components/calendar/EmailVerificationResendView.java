/*
 * Shows a banner prompting the rider to resend the verification email, visible only while the
 * current account's email state is NOT_VERIFIED. The constructor inflates the layout once, finds
 * the three child views and attaches a shadow outline. The host then calls updateResendState
 * whenever the account or the resend status changes, and supplies the button's click handler
 * through setResendButtonClickListener.
 */
package via.rider.components.calendar;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import ridewithvia.RMVOnDemand.R;

import via.rider.account.data_manager.AccountManager;
import via.rider.components.CustomTextView;
import via.rider.components.ShadowOutlineProvider;
import via.rider.frontend.entity.verification.VerificationState;
import via.rider.frontend.response.GetAccountResponse;

public class EmailVerificationResendView extends RelativeLayout {

    private CustomTextView resendText;

    private View resendButton;

    private View resentLayout;

    public EmailVerificationResendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Initializes view properties.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.resend_email_component, this, true);

        // setup shadow
        int shadowOffsetY = getResources().getDimensionPixelOffset(R.dimen.email_verification_resend_view_shadow_offset_y);

        // Radius 0, full width and 90% height give a square-cornered shadow slightly shorter than
        // the background, pushed down by the dimension offset.
        ShadowOutlineProvider shadowOutlineProvider = new ShadowOutlineProvider(0, 100, 90, shadowOffsetY);

        setOutlineProvider(shadowOutlineProvider);

        resendText = findViewById(R.id.tvResendNotification);

        resendButton = findViewById(R.id.btnResendEmail);

        resentLayout = findViewById(R.id.llEmailResent);
    }

    /**
     * Update display according to account email state.
     */
    public void updateResendState(boolean isEmailResent) {
        // The account value held by AccountManager may be null, and then the whole view is hidden.
        GetAccountResponse accountResponse = AccountManager.get().getData().getValue();

        if (accountResponse != null && accountResponse.getRiderAccount().getEmailVerificationState() != null) {

            // An empty resend title keeps the text already in the layout.
            if (!TextUtils.isEmpty(accountResponse.getRiderAccount().getEmailVerificationState().getResendTitle())) {

                resendText.setText(accountResponse.getRiderAccount().getEmailVerificationState().getResendTitle());
            }

            if (!VerificationState.NOT_VERIFIED.equals(accountResponse.getRiderAccount().getEmailVerificationState().getState())) {

                setVisibility(GONE);

            } else {

                setVisibility(VISIBLE);

                // INVISIBLE rather than GONE keeps both children's space, so swapping the button
                // for the confirmation does not shift the layout.
                resentLayout.setVisibility(isEmailResent ? VISIBLE : INVISIBLE);

                resendButton.setVisibility(isEmailResent ? INVISIBLE : VISIBLE);
            }
        } else {

            setVisibility(GONE);
        }
    }

    public void setResendButtonClickListener(OnClickListener listener) {

        resendButton.setOnClickListener(listener);
    }
}
