/*
 * Holds the switches and sub-configurations sent with the rider configuration. Jackson builds it
 * through the annotated constructor, then sets the map-toggle field directly by reflection,
 * because that field has no constructor parameter. Every value is written back under the same key.
 * The primitive switches come out false when their key is absent, while the Boolean, list, map and
 * nested objects stay null, so callers must tell null apart from empty.
 */
package via.rider.frontend.entity.rider.configurations;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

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
    /**
     * Entries are NextRidesVisibleTab values built by Jackson. The list is null when the key is
     * absent, which the getter's rule counts as all tabs shown.
     */
    private final List<NextRidesVisibleTab> mNextRidesVisibleTabs;
    private final boolean mShowPublicTransportLineDetails;
    private final boolean mCancellationReasonsEnabled;
    /**
     * Boxed, unlike the other switches, so a missing key gives null rather than false. Unboxing it
     * without a check throws NullPointerException.
     */
    private final Boolean mShowSubServiceSelector;
    private final Map<String, String> mSubServiceConfig;
    /**
     * Both nested configurations are null when their key is absent, so callers need a null check
     * before reaching into them.
     */
    private final SignUpConfigurations mSignUpConfigurations;
    private final PhoneVerificationConfigurations mPhoneVerificationConfigurations;
    /**
     * Getting a timeout can take three null checks. The map itself may be null, get(path) returns
     * null for a path not listed, and the ApiConfig's own timeout may be null. For example,
     * "/ops/rider/heartbeat" missing from the map gives null at the second step, and the default
     * then applies.
     */
    private final Map<String, ApiConfig> mApisConfig;

    /**
     * With Jackson's defaults, each primitive parameter whose key is missing receives false, which
     * is how a missing switch ends up off.
     */
    @JsonCreator
    public AppConfigurationMap(@JsonProperty("swap_first_last_names") boolean swapFirstLastNames,
                               @JsonProperty("custom_login_use_webview") boolean customLoginUseWebview,
                               @JsonProperty("web_payment_processor") boolean webPaymentProcessor,
                               @JsonProperty("send_token_to_recaptcha") boolean sendTokenToRecaptcha,
                               @JsonProperty("enable_credentials_autofill") boolean enableCredentialsAutofill,
                               @JsonProperty("swap_address_enabled") boolean swapAddressEnabled,
                               @JsonProperty("qr_server_validation") boolean qrServerValidation,
                               @JsonProperty("future_rides_cancellation_fee_enabled") boolean futureRidesCancellationFeeEnabled,
                               @JsonProperty("next_rides_visible_tabs") List<NextRidesVisibleTab> nextRidesVisibleTabs,
                               @JsonProperty("show_public_transport_line_details") boolean showPublicTransportLineDetails,
                               @JsonProperty("cancellation_reasons_enabled") boolean cancellationReasonsEnabled,
                               @JsonProperty("show_sub_service_selector") Boolean showSubServiceSelector,
                               @JsonProperty("sub_service_config") Map<String, String> subServiceConfig,
                               @JsonProperty("sign_up_configurations") SignUpConfigurations signUpConfigurations,
                               @JsonProperty("phone_verification_configurations") PhoneVerificationConfigurations phoneVerificationConfigurations,
                               @JsonProperty("apis_config") Map<String, ApiConfig> apisConfig) {
        // Each argument is stored as given. No value is checked, and lists and maps are referenced
        // rather than copied.
        mSwapFirstLastNames = swapFirstLastNames;
        mCustomLoginUseWebview = customLoginUseWebview;
        mWebPaymentProcessor = webPaymentProcessor;
        mSendTokenToRecaptcha = sendTokenToRecaptcha;
        mEnableCredentialsAutofill = enableCredentialsAutofill;
        mSwapAddressEnabled = swapAddressEnabled;
        mQRServerValidation = qrServerValidation;
        mFutureRidesCancellationFeeEnabled = futureRidesCancellationFeeEnabled;
        mNextRidesVisibleTabs = nextRidesVisibleTabs;
        mShowPublicTransportLineDetails = showPublicTransportLineDetails;
        mCancellationReasonsEnabled = cancellationReasonsEnabled;
        mShowSubServiceSelector = showSubServiceSelector;
        mSubServiceConfig = subServiceConfig;
        mSignUpConfigurations = signUpConfigurations;
        mPhoneVerificationConfigurations = phoneVerificationConfigurations;
        mApisConfig = apisConfig;
    }

    /**
     * Whether names are shown last name first.
     */
    @JsonProperty("swap_first_last_names")
    public boolean shouldSwapFirstLastNames() {
        return mSwapFirstLastNames;
    }

    /**
     * As with every getter here, the key comes from the annotation, so renaming the method leaves
     * custom_login_use_webview unchanged.
     */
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

    /**
     * Whether tapping a public transport stop on the map shows its line details rather than
     * snapping the pickup to the stop's manual-selection point.
     */
    @JsonProperty("show_public_transport_line_details")
    public boolean shouldShowPublicTransportLineDetails() {
        return mShowPublicTransportLineDetails;
    }

    /**
     * Whether the rider is asked for a reason when cancelling a ride.
     */
    @JsonProperty("cancellation_reasons_enabled")
    public boolean isCancellationReasonsEnabled() {
        return mCancellationReasonsEnabled;
    }

    /**
     * Whether the rider can switch between the city's sub-services; null when not configured.
     */
    @JsonProperty("show_sub_service_selector")
    public Boolean getShowSubServiceSelector() {
        return mShowSubServiceSelector;
    }

    /**
     * The sub-services the city is configured with: their ids (the values, as requests send
     * them) by key. Null when the city has none.
     */
    @JsonProperty("sub_service_config")
    public Map<String, String> getSubServiceConfig() {
        return mSubServiceConfig;
    }

    @JsonProperty("sign_up_configurations")
    public SignUpConfigurations getSignUpConfigurations() {
        return mSignUpConfigurations;
    }

    @JsonProperty("phone_verification_configurations")
    public PhoneVerificationConfigurations getPhoneVerificationConfigurations() {
        return mPhoneVerificationConfigurations;
    }

    /**
     * Settings per API path (such as "/ops/rider/heartbeat"); a path that is missing uses the
     * defaults.
     */
    @JsonProperty("apis_config")
    public Map<String, ApiConfig> getApisConfig() {
        return mApisConfig;
    }

    @JsonProperty("display_wav_toggle_in_map")
    private boolean mDisplayWavToggleInMap;

    /**
     * Whether the map shows the wheelchair-accessible (WAV) toggle.
     */
    public boolean shouldDisplayWavToggleInMap() {
        // Reads the field that Jackson sets by reflection, so it is false for objects built in
        // code, since only Jackson assigns it.
        return mDisplayWavToggleInMap;
    }
}
