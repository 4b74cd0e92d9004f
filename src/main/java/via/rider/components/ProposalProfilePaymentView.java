/*
 * Map component that shows the rider's profile and the chosen payment method for a proposal, with
 * logos, labels and progress images. bindViews looks up the child views and hides the divider. The
 * setters forward text, images, visibility, click listeners and layout rules to those children, so
 * they rely on bindViews having run. setSchedulerButtonVisible also changes the payment row's
 * weight and the card icon alignment.
 */
package via.rider.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import ridewithvia.RMVOnDemand.R;

import via.rider.components.map.MapComponent;
import via.rider.infra.logging.ViaLogger;
import via.rider.util.ProfileUtils;

public class ProposalProfilePaymentView extends MapComponent {
    private static final ViaLogger log = ViaLogger.getLogger(ProposalProfilePaymentView.class);

    private LinearLayout profileLayout;
    private CustomTextView profileNameView;
    private ImageView profileIcon;
    private ImageView profileProgress;
    private RelativeLayout paymentMethodLayout;
    private LinearLayout cardIconsHolder;
    private CustomTextView paymentMethodNameView;
    private CustomTextView paymentMethodInfoView;
    private ImageView primaryPaymentLogo;
    private ImageView secondaryPaymentLogo;
    private ImageView paymentMethodsProgress;
    private CustomTextView payingWithLabel;
    private CustomTextView paidByLabel;
    private View divider;

    public ProposalProfilePaymentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void bindViews() {
        // The superclass binding runs first, before these lookups.
        super.bindViews();

        profileLayout = findViewById(R.id.llProposalProfile);
        profileNameView = findViewById(R.id.tvProposalProfileName);
        profileIcon = findViewById(R.id.ivProposalProfileIcon);
        profileProgress = findViewById(R.id.ivProposalProfileProgress);
        paymentMethodLayout = findViewById(R.id.rlProposalPaymentMethod);
        cardIconsHolder = findViewById(R.id.rlProposalPaymentCardIconsHolder);
        paymentMethodNameView = findViewById(R.id.tvProposalPaymentMethodName);
        paymentMethodInfoView = findViewById(R.id.tvProposalPaymentMethodInfo);
        primaryPaymentLogo = findViewById(R.id.ivProposalPaymentMethodLogo);
        secondaryPaymentLogo = findViewById(R.id.ivProposalAdditionalPaymentMethodLogo);
        paymentMethodsProgress = findViewById(R.id.ivProposalPaymentMethodsProgress);
        payingWithLabel = findViewById(R.id.tvProposalPayingWithLabel);
        paidByLabel = findViewById(R.id.tvProposalPaidByLabel);
        divider = findViewById(R.id.divider);
        // The divider starts hidden, and no method here shows it again.
        divider.setVisibility(GONE);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.proposal_payment_component;
    }

    public void setCardIconsShouldAlignRight(boolean shouldAlign) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cardIconsHolder.getLayoutParams();
        // Right alignment pins the icons to the row's end; otherwise they follow the paying-with
        // label. Each branch removes the other rule so the two never apply together.
        if (shouldAlign) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            layoutParams.removeRule(RelativeLayout.END_OF);
        } else {
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
            layoutParams.addRule(RelativeLayout.END_OF, R.id.tvProposalPayingWithLabel);
        }
        cardIconsHolder.setLayoutParams(layoutParams);
    }

    public void setPayingWithLabelVisibility(boolean visible) {
        // The text is reset to the fixed title on every call, including when the label is being
        // hidden.
        payingWithLabel.setText(R.string.proposal_paying_with_title);
        payingWithLabel.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setPaymentMethodClickListener(OnClickListener listener) {
        paymentMethodLayout.setOnClickListener(listener);
    }

    public void setPaymentMethodInfo(@Nullable String text) {
        paymentMethodInfoView.setText(text);
    }

    public void setPaymentMethodInfoVisible(boolean visible) {
        paymentMethodInfoView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setPaymentMethodName(@Nullable String text) {
        paymentMethodNameView.setText(text);
    }

    public void setPaymentMethodNameVisible(boolean visible) {
        paymentMethodNameView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setPrimaryPaymentLogoVisible(boolean visible) {
        primaryPaymentLogo.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setPrimaryPaymentMethodLogo(@DrawableRes int resId) {
        primaryPaymentLogo.setImageResource(resId);
    }

    public void setProfileClickListener(OnClickListener listener) {
        profileLayout.setOnClickListener(listener);
    }

    public void setProfileIcon(@DrawableRes int resId) {
        profileIcon.setImageResource(resId);
    }

    public void setProfileName(@Nullable String text) {
        profileNameView.setText(text);
        // The helper is called after the text is set, so it sees the new name.
        ProfileUtils.updateProfileNameView(profileNameView);
    }

    public void setSchedulerButtonVisible(boolean visible) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) paymentMethodLayout.getLayoutParams();
        // When the scheduler button is shown, the payment row takes its natural width. When it is
        // hidden, the row gets weight 1 and fills the remaining space.
        layoutParams.weight = visible ? 0 : 1;
        paymentMethodLayout.setLayoutParams(layoutParams);
        // The icons move to the end only when the scheduler button is hidden and the profile
        // section is anything but VISIBLE. For example, scheduler hidden with profile GONE gives
        // right alignment.
        setCardIconsShouldAlignRight(!visible && profileLayout.getVisibility() != VISIBLE);
    }

    public void setSecondaryPaymentLogoVisible(boolean visible) {
        secondaryPaymentLogo.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setSecondaryPaymentMethodLogo(@DrawableRes int resId) {
        secondaryPaymentLogo.setImageResource(resId);
    }
}
