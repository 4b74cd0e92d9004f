/*
 * Collects an activity, a web verification response and optional persona and entry-screen values
 * through chained setters, then turns them into a WebPaymentsActivity intent. The response
 * supplies the page URL, title, web view type, success redirect and script domains, and the stage
 * is always add_payment_method. build reads the current fields on each call, so it may be called
 * more than once.
 */
package via.rider.builders;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

import via.rider.activities.WebPaymentsActivity;
import via.rider.analytics.enums.AccessFromScreenEnum;
import via.rider.frontend.response.WebVerificationResponse;

/**
 * Builds the intent that opens the web page where a rider adds a payment method to a profile.
 */
public class AddPaymentMethodIntentBuilder {

    /**
     * Required, together with response; build checks both before it creates the intent.
     */
    private Activity activity;
    private WebVerificationResponse response;
    @Nullable
    private Long personaId;
    @Nullable
    private AccessFromScreenEnum accessFrom;

    /**
     * The activity becomes the intent's source context.
     */
    public AddPaymentMethodIntentBuilder withActivity(@NonNull Activity activity) {
        this.activity = activity;
        return this;
    }

    /**
     * The server's answer naming the page to open.
     */
    public AddPaymentMethodIntentBuilder withResponse(@NonNull WebVerificationResponse response) {
        this.response = response;
        return this;
    }

    /**
     * The profile the payment method is added to.
     */
    public AddPaymentMethodIntentBuilder withPersonaId(@Nullable Long personaId) {
        this.personaId = personaId;
        return this;
    }

    /**
     * The screen the rider came from, for analytics.
     */
    public AddPaymentMethodIntentBuilder withAccessFrom(@Nullable AccessFromScreenEnum accessFrom) {
        this.accessFrom = accessFrom;
        return this;
    }

    /**
     * @throws IllegalStateException when the activity or the response is missing
     */
    public Intent build() {
        if (activity == null || response == null) {
            throw new IllegalStateException("An activity and a response are required");
        }
        Intent intent = new Intent(activity, WebPaymentsActivity.class);
        intent.putExtra("via.rider.activities.BaseWebViewActivity.EXTRA_URL_TO_LOAD", response.getUrl());
        intent.putExtra("via.rider.activities.BaseWebViewActivity.EXTRA_ACTIVITY_TITLE", response.getTitle());
        intent.putExtra("via.rider.activities.BaseWebViewActivity.EXTRA_WEBVIEW_TYPE", response.getWebViewType());
        intent.putExtra("via.rider.activities.BaseWebViewActivity.EXTRA_REDIRECT_URL", response.getSuccessRedirectUrl());
        // When the response has no domain list, the extra is left out entirely. Otherwise the list
        // is copied into an ArrayList, because putStringArrayListExtra takes one.
        if (response.getJavaScriptAllowedDomains() != null) {
            intent.putStringArrayListExtra("via.rider.activities.BaseWebViewActivity.EXTRA_JAVASCRIPT_ALLOWED_DOMAINS",
                    new ArrayList<>(response.getJavaScriptAllowedDomains()));
        }
        intent.putExtra("via.rider.activities.WebPaymentsActivity.EXTRA_STAGE", "add_payment_method");
        // Written even when null, so the extra key is present with a null value.
        intent.putExtra("via.rider.activities.WebPaymentsActivity.EXTRA_WEB_ACCESS_FROM", accessFrom);
        // Only a known persona id is written, as a primitive long; with no persona the extra is
        // simply absent.
        if (personaId != null) {
            intent.putExtra("via.rider.activities.WebPaymentsActivity.EXTRA_PERSONA_ID", personaId.longValue());
        }
        return intent;
    }
}
