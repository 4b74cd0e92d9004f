/*
 * Collects a context, a web verification response and optional billing, rider, sign-up and
 * entry-screen values through chained setters, then turns them into a WebPaymentsActivity intent.
 * The web view extras come from the response the same way on every call. Billing type, sign-up
 * flag and entry screen are always written, while rider details are written only when set. build
 * reads the fields at call time, so the builder can be reused.
 */
package via.rider.builders;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

import via.rider.activities.WebPaymentsActivity;
import via.rider.analytics.enums.AccessFromScreenEnum;
import via.rider.frontend.entity.payment.BillingType;
import via.rider.frontend.entity.rider.RiderInfo;
import via.rider.frontend.response.WebVerificationResponse;

/**
 * Builds the intent that opens the web page where a rider sets up a payment method, for example
 * while signing up.
 */
public class PaymentMethodIntentBuilder {

    /**
     * Required, together with response; it becomes the intent's source context.
     */
    private Context context;
    private WebVerificationResponse response;
    @Nullable
    private BillingType billingType;
    @Nullable
    private RiderInfo riderInfo;
    /**
     * Defaults to false when withSignUp is never called, so the skip check is off unless it is
     * asked for.
     */
    private boolean signUp;
    @Nullable
    private AccessFromScreenEnum accessFromScreen;

    public PaymentMethodIntentBuilder withContext(@NonNull Context context) {
        this.context = context;
        return this;
    }

    public PaymentMethodIntentBuilder withWebVerificationResponse(@NonNull WebVerificationResponse response) {
        this.response = response;
        return this;
    }

    public PaymentMethodIntentBuilder withBillingType(@Nullable BillingType billingType) {
        this.billingType = billingType;
        return this;
    }

    /**
     * The details of the rider being signed up.
     */
    public PaymentMethodIntentBuilder withRiderInfo(@Nullable RiderInfo riderInfo) {
        this.riderInfo = riderInfo;
        return this;
    }

    /**
     * Whether the page is part of signing up; the page then checks whether the rider may skip it.
     */
    public PaymentMethodIntentBuilder withSignUp(boolean signUp) {
        this.signUp = signUp;
        return this;
    }

    public PaymentMethodIntentBuilder withAccessFromScreen(@Nullable AccessFromScreenEnum accessFromScreen) {
        this.accessFromScreen = accessFromScreen;
        return this;
    }

    /**
     * @throws IllegalStateException when the context or the response is missing
     */
    public Intent build() {
        if (context == null || response == null) {
            throw new IllegalStateException("A context and a web verification response are required");
        }
        Intent intent = new Intent(context, WebPaymentsActivity.class);
        intent.putExtra("via.rider.activities.BaseWebViewActivity.EXTRA_URL_TO_LOAD", response.getUrl());
        intent.putExtra("via.rider.activities.BaseWebViewActivity.EXTRA_ACTIVITY_TITLE", response.getTitle());
        intent.putExtra("via.rider.activities.BaseWebViewActivity.EXTRA_WEBVIEW_TYPE", response.getWebViewType());
        intent.putExtra("via.rider.activities.BaseWebViewActivity.EXTRA_REDIRECT_URL", response.getSuccessRedirectUrl());
        // The domain list is written only when the response has one, copied into an ArrayList as
        // putStringArrayListExtra requires.
        if (response.getJavaScriptAllowedDomains() != null) {
            intent.putStringArrayListExtra("via.rider.activities.BaseWebViewActivity.EXTRA_JAVASCRIPT_ALLOWED_DOMAINS",
                    new ArrayList<>(response.getJavaScriptAllowedDomains()));
        }
        // Billing type and entry screen are written even when null, so their extras exist with no
        // value. The sign-up flag is always written as a boolean.
        intent.putExtra("via.rider.activities.WebPaymentsActivity.EXTRA_WEB_PAYMENT_BILLING_TYPE", billingType);
        intent.putExtra("via.rider.activities.WebPaymentsActivity.EXTRA_WEB_PAYMENT_IS_NEED_TO_CHECK_SKIP", signUp);
        intent.putExtra("via.rider.activities.WebPaymentsActivity.EXTRA_WEB_ACCESS_FROM", accessFromScreen);
        // Rider details are written only when set, so the page finds no extra at all rather than a
        // null one.
        if (riderInfo != null) {
            intent.putExtra("via.rider.activities.WebPaymentsActivity.EXTRA_RIDER_INFO", riderInfo);
        }
        return intent;
    }
}
