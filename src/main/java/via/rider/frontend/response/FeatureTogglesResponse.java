/*
 * Jackson fills every setting through the single annotated constructor, and the annotated getters
 * write them back under the same snake_case names, so renaming a field means changing both places.
 * Yes/no switches are primitive booleans, the three limits are boxed Integers, and the payment,
 * trip and live-support switches are string-keyed maps of Boolean. All are stored as received,
 * never copied or checked.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

import via.rider.frontend.entity.rider.BookingSettings;
import via.rider.infra.frontend.response.BaseResponse;

/**
 * The city's feature switches and limits: which payment methods may refill or renew
 * automatically or be used at all (keyed by payment method type code), verification and map
 * behaviour, passenger and card limits, and the trip, live-support and booking switches.
 */
public class FeatureTogglesResponse extends BaseResponse {

    /**
     * A code absent from the map gives null from get, and unboxing that into a boolean throws
     * NullPointerException, so callers should use Boolean.TRUE.equals or getOrDefault.
     */
    private final Map<String, Boolean> mPaymentMethodsAutoRefill;
    private final Map<String, Boolean> mPaymentMethodsAutoRenew;
    /**
     * Same key scheme as the two maps above; with Jackson's default settings the whole map is
     * null, not empty, when the JSON omits "payment_methods_ft_map".
     */
    private final Map<String, Boolean> mPaymentMethodsFtMap;
    /**
     * Primitive, so with Jackson's default settings a missing or null field reads as false, which
     * cannot be told apart from an explicit false.
     */
    private final boolean mPerformSmsVerificationOnEditPhoneNumber;
    private final boolean mPerformSmsVerificationOnSignup;
    /**
     * Boxed, unlike the switches: a missing field leaves null rather than 0, so a check such as
     * count < getMaxAllowedItemsCount() throws NullPointerException when no limit was sent.
     */
    private final Integer mMaxAllowedItemsCount;
    private final Integer mMaxAllowedPassengersCount;
    /**
     * Null when absent, as with the other two limits; test for null before comparing a card count
     * against it.
     */
    private final Integer mMaxNumberOfCreditCardsPerRider;
    /**
     * Like the other primitive switches down to mAllowPreschedulingRides, this reads as false when
     * the field is missing.
     */
    private final boolean mEnableRadarBgTracking;
    private final boolean mSkipSetPickup;
    private final boolean mUseWalkingMap;
    private final boolean mShowDriverInfoInWaitForRide;
    private final boolean mShowMapPointsOfInterestInRide;
    private final boolean mShowNotificationCenter;
    private final boolean mAllowPreschedulingRides;
    /**
     * Read from the "feature_toggles" JSON name although its type is BookingSettings; the object
     * is passed through as received and may be null.
     */
    private final BookingSettings mFeatureToggles;
    /**
     * String-keyed switches that, like the payment maps, give null for an unlisted key; the map
     * itself is held by reference.
     */
    private final Map<String, Boolean> mTripFeatureToggles;
    private final Map<String, Boolean> mLiveSupportFts;

    /**
     * Every parameter is bound by its JSON name, not its position, so the order of fields in the
     * JSON does not matter; the constructor only assigns and does no validation.
     */
    @JsonCreator
    public FeatureTogglesResponse(@JsonProperty("uuid") String uuid,
                                  @JsonProperty("payment_methods_auto_refill") Map<String, Boolean> paymentMethodsAutoRefill,
                                  @JsonProperty("payment_methods_auto_renew") Map<String, Boolean> paymentMethodsAutoRenew,
                                  @JsonProperty("payment_methods_ft_map") Map<String, Boolean> paymentMethodsFtMap,
                                  @JsonProperty("perform_sms_verification_on_edit_phone_number") boolean performSmsVerificationOnEditPhoneNumber,
                                  @JsonProperty("perform_sms_verification_on_signup") boolean performSmsVerificationOnSignup,
                                  @JsonProperty("max_allowed_items_count") Integer maxAllowedItemsCount,
                                  @JsonProperty("max_allowed_passengers_count") Integer maxAllowedPassengersCount,
                                  @JsonProperty("max_number_of_credit_cards_per_rider") Integer maxNumberOfCreditCardsPerRider,
                                  @JsonProperty("enable_radar_bg_tracking") boolean enableRadarBgTracking,
                                  @JsonProperty("skip_set_pickup") boolean skipSetPickup,
                                  @JsonProperty("use_walking_map") boolean useWalkingMap,
                                  @JsonProperty("show_driver_info_in_wait_for_ride") boolean showDriverInfoInWaitForRide,
                                  @JsonProperty("show_map_points_of_interest_in_ride") boolean showMapPointsOfInterestInRide,
                                  @JsonProperty("show_notification_center") boolean showNotificationCenter,
                                  @JsonProperty("allow_prescheduling_rides") boolean allowPreschedulingRides,
                                  @JsonProperty("feature_toggles") BookingSettings featureToggles,
                                  @JsonProperty("trip_feature_toggles") Map<String, Boolean> tripFeatureToggles,
                                  @JsonProperty("live_support_fts") Map<String, Boolean> liveSupportFts) {
        // The request id goes to BaseResponse first, as Java requires before any field of this
        // class is assigned.
        super(uuid);
        mPaymentMethodsAutoRefill = paymentMethodsAutoRefill;
        mPaymentMethodsAutoRenew = paymentMethodsAutoRenew;
        mPaymentMethodsFtMap = paymentMethodsFtMap;
        mPerformSmsVerificationOnEditPhoneNumber = performSmsVerificationOnEditPhoneNumber;
        mPerformSmsVerificationOnSignup = performSmsVerificationOnSignup;
        mMaxAllowedItemsCount = maxAllowedItemsCount;
        mMaxAllowedPassengersCount = maxAllowedPassengersCount;
        mMaxNumberOfCreditCardsPerRider = maxNumberOfCreditCardsPerRider;
        mEnableRadarBgTracking = enableRadarBgTracking;
        mSkipSetPickup = skipSetPickup;
        mUseWalkingMap = useWalkingMap;
        mShowDriverInfoInWaitForRide = showDriverInfoInWaitForRide;
        mShowMapPointsOfInterestInRide = showMapPointsOfInterestInRide;
        mShowNotificationCenter = showNotificationCenter;
        mAllowPreschedulingRides = allowPreschedulingRides;
        mFeatureToggles = featureToggles;
        mTripFeatureToggles = tripFeatureToggles;
        mLiveSupportFts = liveSupportFts;
    }

    /**
     * Returns the live map, not a copy, so writes through it change this response.
     */
    @JsonProperty("payment_methods_auto_refill")
    public Map<String, Boolean> getPaymentMethodsAutoRefill() {
        return mPaymentMethodsAutoRefill;
    }

    @JsonProperty("payment_methods_auto_renew")
    public Map<String, Boolean> getPaymentMethodsAutoRenew() {
        return mPaymentMethodsAutoRenew;
    }

    @JsonProperty("payment_methods_ft_map")
    public Map<String, Boolean> getPaymentMethodsFtMap() {
        return mPaymentMethodsFtMap;
    }

    @JsonProperty("perform_sms_verification_on_edit_phone_number")
    public boolean isPerformSmsVerificationOnEditPhoneNumber() {
        return mPerformSmsVerificationOnEditPhoneNumber;
    }

    @JsonProperty("perform_sms_verification_on_signup")
    public boolean isPerformSmsVerificationOnSignup() {
        return mPerformSmsVerificationOnSignup;
    }

    @JsonProperty("max_allowed_items_count")
    public Integer getMaxAllowedItemsCount() {
        return mMaxAllowedItemsCount;
    }

    @JsonProperty("max_allowed_passengers_count")
    public Integer getMaxAllowedPassengersCount() {
        return mMaxAllowedPassengersCount;
    }

    @JsonProperty("max_number_of_credit_cards_per_rider")
    public Integer getMaxNumberOfCreditCardsPerRider() {
        return mMaxNumberOfCreditCardsPerRider;
    }

    @JsonProperty("enable_radar_bg_tracking")
    public boolean isEnableRadarBgTracking() {
        return mEnableRadarBgTracking;
    }

    @JsonProperty("skip_set_pickup")
    public boolean isSkipSetPickup() {
        return mSkipSetPickup;
    }

    @JsonProperty("use_walking_map")
    public boolean isUseWalkingMap() {
        return mUseWalkingMap;
    }

    @JsonProperty("show_driver_info_in_wait_for_ride")
    public boolean isShowDriverInfoInWaitForRide() {
        return mShowDriverInfoInWaitForRide;
    }

    @JsonProperty("show_map_points_of_interest_in_ride")
    public boolean isShowMapPointsOfInterestInRide() {
        return mShowMapPointsOfInterestInRide;
    }

    @JsonProperty("show_notification_center")
    public boolean isShowNotificationCenter() {
        return mShowNotificationCenter;
    }

    @JsonProperty("allow_prescheduling_rides")
    public boolean isAllowPreschedulingRides() {
        return mAllowPreschedulingRides;
    }

    @JsonProperty("feature_toggles")
    public BookingSettings getFeatureToggles() {
        return mFeatureToggles;
    }

    @JsonProperty("trip_feature_toggles")
    public Map<String, Boolean> getTripFeatureToggles() {
        return mTripFeatureToggles;
    }

    /**
     * Null for an unlisted key, like the other Boolean maps; the map is returned as held.
     */
    @JsonProperty("live_support_fts")
    public Map<String, Boolean> getLiveSupportFts() {
        return mLiveSupportFts;
    }
}
