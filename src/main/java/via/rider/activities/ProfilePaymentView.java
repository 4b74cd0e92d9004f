/*
 * Shows a payment method inside a profile component. bindViews looks up the card icon, card name,
 * card info and corporate name views, and the owner fills them through the setters.
 * updateNameVisibility decides which text views show, and the corporate name takes precedence.
 * Expanding the component stretches the payment content to full width; collapsing wraps it.
 */
package via.rider.activities;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import ridewithvia.RMVOnDemand.R;

import via.rider.RiderConsts;
import via.rider.components.BaseProfileComponent;
import via.rider.components.CustomTextView;

public class ProfilePaymentView extends BaseProfileComponent {

    private CustomTextView creditCardInfoView;
    private CustomTextView corporateCcNameView;
    private View paymentContentLayout;

    private ImageView creditCardIconView;
    private CustomTextView creditCardNameView;

    public ProfilePaymentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void bindViews() {
        super.bindViews();

        creditCardInfoView = findViewById(R.id.tvProfileCCInfo);
        corporateCcNameView = findViewById(R.id.tvCCName);
        paymentContentLayout = findViewById(R.id.flPaymentContent);
        creditCardIconView = findViewById(R.id.ivProfilePaymentMethod);
        creditCardNameView = findViewById(R.id.tvProfileCCName);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.payment_component;
    }

    @Override
    public void setExpanded(boolean expanded) {
        super.setExpanded(expanded);
        if (expanded) {
            paymentContentLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            paymentContentLayout.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }

    @Override
    public void setProfileName(@Nullable String text) {
        super.setProfileName(text);
        if (profileSubtitleView != null) {
            profileSubtitleView.setVisibility(GONE);
        }
    }

    /**
     * Clickability and alpha change together. The card info text fades along with the icon, while
     * the name views keep their alpha.
     */
    public void setCreditCardIconEnabled(boolean enabled) {
        creditCardIconView.setClickable(enabled);
        Float alpha = enabled ? RiderConsts.ALPHA_ENABLED : RiderConsts.ALPHA_DISABLED;
        creditCardIconView.setAlpha(alpha);
        creditCardInfoView.setAlpha(alpha);
    }

    /**
     * A null content description leaves the previous one in place rather than clearing it; the
     * set* helpers below rely on this by passing null.
     */
    public void updateCorporateCCName(@Nullable String name, @Nullable String contentDescription) {
        corporateCcNameView.setText(name);
        if (contentDescription != null) {
            corporateCcNameView.setContentDescription(contentDescription);
        }
    }

    public void updateCreditCardInfo(@Nullable String info, @Nullable String contentDescription) {
        creditCardInfoView.setText(info);
        if (contentDescription != null) {
            creditCardInfoView.setContentDescription(contentDescription);
        }
    }

    public void updateCreditCardName(@Nullable String name, @Nullable String contentDescription) {
        creditCardNameView.setText(name);
        if (contentDescription != null) {
            creditCardNameView.setContentDescription(contentDescription);
        }
    }

    /**
     * Corporate name wins: when it is visible, both card name and info hide. Otherwise info shows
     * and card name shows only if requested. For example, (false, true) shows card name and info,
     * while (true, true) shows only the corporate name.
     */
    public void updateNameVisibility(boolean corpNameVisible, boolean cardNameVisible) {
        corporateCcNameView.setVisibility(corpNameVisible ? VISIBLE: GONE);
        creditCardNameView.setVisibility((!corpNameVisible && cardNameVisible) ? VISIBLE: GONE);
        creditCardInfoView.setVisibility(!corpNameVisible ? VISIBLE: GONE);
    }

    /**
     * Sets card name visibility on its own, without the corporate-name rule that
     * updateNameVisibility applies.
     */
    public void setCreditCardNameVisible(boolean cardNameVisible) {
        creditCardNameView.setVisibility(cardNameVisible ? VISIBLE: GONE);
    }

    public void setCorporateCCName(@Nullable String name) {
        updateCorporateCCName(name, null);
    }

    /**
     * Acts on the base class's iconView, not on creditCardIconView.
     */
    public void setCreditCardIconVisibility(int visibility) {
        iconView.setVisibility(visibility);
    }

    public void setCreditCardInfo(@Nullable String info) {
        updateCreditCardInfo(info, null);
    }

    public void setCreditCardName(@Nullable String name) {
        updateCreditCardName(name, null);
    }

}
