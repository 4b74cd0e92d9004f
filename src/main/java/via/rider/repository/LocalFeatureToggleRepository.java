/*
 * Answers feature questions from the cached FeatureTogglesResponse, reading the cache again on
 * every call so a new save is seen at once. Trip toggles go through one map lookup by key; the
 * other answers read typed response fields and fall back to off or to fixed defaults when no
 * response is cached.
 */
package via.rider.repository;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

import via.rider.features.splash.usecase.cache.FeatureTogglesCache;
import via.rider.frontend.response.FeatureTogglesResponse;

/**
 * The city's feature toggles as last received, read from the feature toggles cache. While no
 * fresh response is cached every toggle reads as off and the limits as their defaults.
 * <p>
 * Booking-flow toggles are the entries of the response's {@code trip_feature_toggles} map, under
 * the snake-case names of the questions asked here.
 */
public class LocalFeatureToggleRepository {

    /**
     * Package-visible keys of the trip toggle map; each key is read by exactly one getter below.
     */
    static final String PRESCHEDULING_V3 = "prescheduling_v3";
    static final String PLUS_ONE_TYPES = "plus_one_types";
    static final String PLUS_ONE_TYPES_ITEMS = "plus_one_types_items";
    static final String BLOCK_ON_DEMAND_BOOKING = "block_on_demand_booking";
    static final String SHOW_TRAVEL_REASON_POPUP = "show_travel_reason_popup";
    static final String PICKUP_AND_DROPOFF_NOTES = "pickup_and_dropoff_notes";
    static final String ADD_EXTRA_PASSENGER_STEP = "add_extra_passenger_step";
    static final String SHOW_POI_OVERLAY = "show_poi_overlay";
    static final String REMOVE_PRICE_BREAKDOWN = "remove_price_breakdown";
    static final String PASSENGER_COUNT_CHANGE = "passenger_count_change";
    static final String GOOGLE_PROXY = "google_proxy";
    static final String BLOCK_EDIT_RECURRING_RIDES = "block_edit_recurring_rides";
    static final String AUTO_REFILL_WITH_DEFAULT_PM = "auto_refill_with_default_pm";

    /**
     * The passenger count a rider may book when the city sets no limit.
     */
    private static final int DEFAULT_MAX_ALLOWED_PASSENGERS_COUNT = 1;

    /**
     * The only state held here; all values stay in the cache, and none are copied into fields.
     */
    private final FeatureTogglesCache mCache;

    public LocalFeatureToggleRepository(@NonNull FeatureTogglesCache cache) {
        mCache = cache;
    }

    public void save(@NonNull FeatureTogglesResponse response) {
        // Every getter reads back what is stored here through getResponse.
        mCache.store(response, null);
    }

    /**
     * True while the cached response is fresh enough to skip fetching it again.
     */
    public boolean isValid() {
        // Needs both a fresh cache and a readable response; a fresh cache that yields no response
        // still counts as invalid.
        return mCache.isFresh() && getResponse() != null;
    }

    @Nullable
    private FeatureTogglesResponse getResponse() {
        // The anonymous TypeToken subclass keeps the generic type at runtime, which Gson needs to
        // deserialize the cached value.
        return mCache.getCached(new TypeToken<FeatureTogglesResponse>() {
        });
    }

    private boolean isTripFeatureEnabled(String name) {
        FeatureTogglesResponse response = getResponse();
        Map<String, Boolean> toggles = response == null ? null : response.getTripFeatureToggles();
        // Only an explicit true enables a toggle: a missing response, map, key or null value all
        // read as off.
        return toggles != null && Boolean.TRUE.equals(toggles.get(name));
    }

    /**
     * Whether live support lists its additional actions (the live-support toggle
     * show_additional_actions_in_live_support).
     */
    public boolean showAdditionalSupportOptions() {
        FeatureTogglesResponse response = getResponse();
        Map<String, Boolean> toggles = response == null ? null : response.getLiveSupportFts();
        // Reads the separate live support map, not the trip map, with the same explicit-true rule.
        return toggles != null && Boolean.TRUE.equals(toggles.get("show_additional_actions_in_live_support"));
    }

    public boolean allowPreschedulingRides() {
        FeatureTogglesResponse response = getResponse();
        // Like the other flag getters, this reads as off when no response is cached.
        return response != null && response.isAllowPreschedulingRides();
    }

    public boolean showDriverInfoInWaitForRide() {
        FeatureTogglesResponse response = getResponse();
        return response != null && response.isShowDriverInfoInWaitForRide();
    }

    public int getMaxAllowedPassengersCount() {
        FeatureTogglesResponse response = getResponse();
        Integer count = response == null ? null : response.getMaxAllowedPassengersCount();
        // A missing response or limit gives 1, so a city without a limit allows one passenger.
        return count == null ? DEFAULT_MAX_ALLOWED_PASSENGERS_COUNT : count;
    }

    /**
     * Zero when the city sets no limit on extra items.
     */
    public int getMaxAllowedItemsCount() {
        FeatureTogglesResponse response = getResponse();
        Integer count = response == null ? null : response.getMaxAllowedItemsCount();
        // A missing response reads the same as a city with no limit: 0.
        return count == null ? 0 : count;
    }

    public boolean isPreschedulingV3Enabled() {
        // Each trip getter below is a single lookup of its key under the explicit-true rule; a key
        // absent from the server's map reads as off.
        return isTripFeatureEnabled(PRESCHEDULING_V3);
    }

    public boolean isPlusOneTypesEnabled() {
        return isTripFeatureEnabled(PLUS_ONE_TYPES);
    }

    public boolean isPlusOneTypesItemsEnabled() {
        return isTripFeatureEnabled(PLUS_ONE_TYPES_ITEMS);
    }

    public boolean shouldBlockOnDemandBooking() {
        return isTripFeatureEnabled(BLOCK_ON_DEMAND_BOOKING);
    }

    public boolean isShowTravelReasonPopup() {
        return isTripFeatureEnabled(SHOW_TRAVEL_REASON_POPUP);
    }

    public boolean isPickupAndDropoffNotesEnabled() {
        return isTripFeatureEnabled(PICKUP_AND_DROPOFF_NOTES);
    }

    public boolean isAddExtraPassengerStepAllowed() {
        return isTripFeatureEnabled(ADD_EXTRA_PASSENGER_STEP);
    }

    public boolean isShowPoiOverlay() {
        return isTripFeatureEnabled(SHOW_POI_OVERLAY);
    }

    public boolean shouldRemovePriceBreakdown() {
        return isTripFeatureEnabled(REMOVE_PRICE_BREAKDOWN);
    }

    public boolean isPassengerCountChangeEnabled() {
        return isTripFeatureEnabled(PASSENGER_COUNT_CHANGE);
    }

    public boolean isGoogleProxyEnabled() {
        return isTripFeatureEnabled(GOOGLE_PROXY);
    }

    public boolean isBlockEditRecurringRides() {
        return isTripFeatureEnabled(BLOCK_EDIT_RECURRING_RIDES);
    }

    public boolean isAutoRefillWithDefaultPMEnabled() {
        return isTripFeatureEnabled(AUTO_REFILL_WITH_DEFAULT_PM);
    }
}
