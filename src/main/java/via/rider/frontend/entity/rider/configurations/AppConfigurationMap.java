package via.rider.frontend.entity.rider.configurations;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

import via.rider.frontend.entity.ride.recurring.NextRidesVisibleTab;

/**
 * Per-tenant switches of app behaviour sent with the rider configuration. A switch that is
 * missing is off.
 */
public class AppConfigurationMap implements Serializable {

    private final boolean mSwapFirstLastNames;
    private final boolean mCustomLoginUseWebview;
    private final boolean mWebPaymentProcessor;
    private final boolean mSendTokenToRecaptcha;
    private final boolean mEnableCredentialsAutofill;
    private final boolean mSwapAddressEnabled;
    private final boolean mQRServerValidation;
    private final boolean mFutureRidesCancellationFeeEnabled;
    private final List<NextRidesVisibleTab> mNextRidesVisibleTabs;

    @JsonCreator
    public AppConfigurationMap(@JsonProperty("swap_first_last_names") boolean swapFirstLastNames,
                               @JsonProperty("custom_login_use_webview") boolean customLoginUseWebview,
                               @JsonProperty("web_payment_processor") boolean webPaymentProcessor,
                               @JsonProperty("send_token_to_recaptcha") boolean sendTokenToRecaptcha,
                               @JsonProperty("enable_credentials_autofill") boolean enableCredentialsAutofill,
                               @JsonProperty("swap_address_enabled") boolean swapAddressEnabled,
                               @JsonProperty("qr_server_validation") boolean qrServerValidation,
                               @JsonProperty("future_rides_cancellation_fee_enabled") boolean futureRidesCancellationFeeEnabled,
                               @JsonProperty("next_rides_visible_tabs") List<NextRidesVisibleTab> nextRidesVisibleTabs) {
        mSwapFirstLastNames = swapFirstLastNames;
        mCustomLoginUseWebview = customLoginUseWebview;
        mWebPaymentProcessor = webPaymentProcessor;
        mSendTokenToRecaptcha = sendTokenToRecaptcha;
        mEnableCredentialsAutofill = enableCredentialsAutofill;
        mSwapAddressEnabled = swapAddressEnabled;
        mQRServerValidation = qrServerValidation;
        mFutureRidesCancellationFeeEnabled = futureRidesCancellationFeeEnabled;
        mNextRidesVisibleTabs = nextRidesVisibleTabs;
    }

    /**
     * Whether names are shown last name first.
     */
    @JsonProperty("swap_first_last_names")
    public boolean shouldSwapFirstLastNames() {
        return mSwapFirstLastNames;
    }

    @JsonProperty("custom_login_use_webview")
    public boolean isCustomLoginUseWebview() {
        return mCustomLoginUseWebview;
    }

    /**
     * Whether payment methods are added through the payment processor's web page.
     */
    @JsonProperty("web_payment_processor")
    public boolean isWebPaymentProcessor() {
        return mWebPaymentProcessor;
    }

    @JsonProperty("send_token_to_recaptcha")
    public boolean shouldSendTokenToRecaptcha() {
        return mSendTokenToRecaptcha;
    }

    @JsonProperty("enable_credentials_autofill")
    public boolean shouldEnableCredentialsAutofill() {
        return mEnableCredentialsAutofill;
    }

    @JsonProperty("swap_address_enabled")
    public boolean isSwapAddressEnabled() {
        return mSwapAddressEnabled;
    }

    /**
     * Whether a scanned boarding code is checked by the server rather than on the device.
     */
    @JsonProperty("qr_server_validation")
    public boolean isQRServerValidation() {
        return mQRServerValidation;
    }

    @JsonProperty("future_rides_cancellation_fee_enabled")
    public boolean isFutureRidesCancellationFeeEnabled() {
        return mFutureRidesCancellationFeeEnabled;
    }

    /**
     * Null or empty when all tabs are shown.
     */
    @JsonProperty("next_rides_visible_tabs")
    public List<NextRidesVisibleTab> getNextRidesVisibleTabs() {
        return mNextRidesVisibleTabs;
    }
}
