/*
 * Models the post-ride reply as a tree of immutable objects that Jackson builds bottom-up through
 * annotated constructors. The response holds FeedbackParams and TippingParams, and FeedbackParams
 * in turn holds a FeedbackInfo. Every getter repeats the key its constructor parameter reads, so
 * any level can be serialized back to the same JSON. The nested classes are static and declare
 * Serializable, so they can be created without an outer response. Only TippingParams copies its
 * incoming list; every other list is kept exactly as Jackson passed it.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import via.rider.frontend.entity.ride.FeedbackButton;
import via.rider.frontend.entity.ride.FeedbackStarsDetails;
import via.rider.frontend.entity.ride.RideSupplier;
import via.rider.frontend.entity.ride.TippingObject;
import via.rider.infra.frontend.response.BaseResponse;

/**
 * What the rider is asked after a ride: the rating screen (texts, per-star remarks and buttons)
 * and the tip options.
 */
public class PostRideDataResponse extends BaseResponse {

    /**
     * Either part is null when its key is missing, so an instance can hold feedback without
     * tipping or the reverse.
     */
    private final FeedbackParams mFeedbackParams;
    private final TippingParams mTippingParams;

    @JsonCreator
    public PostRideDataResponse(@JsonProperty("uuid") String uuid,
                                @JsonProperty("feedback_params") FeedbackParams feedbackParams,
                                @JsonProperty("tipping_params") TippingParams tippingParams) {
        super(uuid);
        mFeedbackParams = feedbackParams;
        mTippingParams = tippingParams;
    }

    @JsonProperty("feedback_params")
    public FeedbackParams getFeedbackParams() {
        return mFeedbackParams;
    }

    @JsonProperty("tipping_params")
    public TippingParams getTippingParams() {
        return mTippingParams;
    }

    /**
     * The rating screen of a ride: who operated it, its texts and buttons and the details shown
     * for each star rating (one entry per star, from one star up).
     */
    public static class FeedbackParams implements java.io.Serializable {

        /**
         * Each field is null when its key is absent. The star details list is stored as given, so
         * changes made through the getter reach this object.
         */
        private final RideSupplier mRideSupplier;
        private final FeedbackInfo mFeedbackInfo;
        private final List<FeedbackStarsDetails> mFeedbackStarsDetailsList;

        /**
         * Jackson calls this with the nested JSON object found under feedback_params, so the keys
         * below are read relative to that object.
         */
        @JsonCreator
        public FeedbackParams(@JsonProperty("ride_supplier") RideSupplier rideSupplier,
                              @JsonProperty("feedback_info") FeedbackInfo feedbackInfo,
                              @JsonProperty("feedback_stars_details") List<FeedbackStarsDetails> feedbackStarsDetailsList) {
            mRideSupplier = rideSupplier;
            mFeedbackInfo = feedbackInfo;
            mFeedbackStarsDetailsList = feedbackStarsDetailsList;
        }

        @JsonProperty("ride_supplier")
        public RideSupplier getRideSupplier() {
            return mRideSupplier;
        }

        @JsonProperty("feedback_info")
        public FeedbackInfo getFeedbackInfo() {
            return mFeedbackInfo;
        }

        @JsonProperty("feedback_stars_details")
        public List<FeedbackStarsDetails> getFeedbackStarsDetailsList() {
            return mFeedbackStarsDetailsList;
        }
    }

    /**
     * Texts and buttons of the first rating screen.
     */
    public static class FeedbackInfo implements java.io.Serializable {

        /**
         * All four are null when absent, and the buttons list is kept without copying.
         */
        private final String mTitle;
        private final String mSubTitle;
        private final String mBody;
        private final List<FeedbackButton> mButtons;

        @JsonCreator
        public FeedbackInfo(@JsonProperty("title") String title,
                            @JsonProperty("sub_title") String subTitle,
                            @JsonProperty("body") String body,
                            @JsonProperty("buttons") List<FeedbackButton> buttons) {
            mTitle = title;
            mSubTitle = subTitle;
            mBody = body;
            mButtons = buttons;
        }

        @JsonProperty("title")
        public String getTitle() {
            return mTitle;
        }

        @JsonProperty("sub_title")
        public String getSubTitle() {
            return mSubTitle;
        }

        @JsonProperty("body")
        public String getBody() {
            return mBody;
        }

        @JsonProperty("buttons")
        public List<FeedbackButton> getButtons() {
            return mButtons;
        }
    }

    /**
     * The tip options of a ride: title, currency, the options (the list may be added to), the
     * option where the rider enters the amount, which option is chosen in advance and the
     * driver's photo.
     */
    public static class TippingParams implements java.io.Serializable {

        private final String mTitle;
        private final String mCurrency;
        private final List<TippingObject> mTippingObjects;
        private final TippingObject mManualTippingObject;
        /**
         * A primitive, so without is_pre_selected it is false under Jackson's default settings.
         */
        private final boolean mPreSelected;
        /**
         * Stored as given, with no range check against the tipping list in this class. A missing
         * chosen_index yields 0 under Jackson's default settings.
         */
        private final int mChosenIndex;
        private final String mDriverPhotoUrl;

        @JsonCreator
        public TippingParams(@JsonProperty("title") String title,
                             @JsonProperty("currency") String currency,
                             @JsonProperty("tipping_objects") List<TippingObject> tippingObjects,
                             @JsonProperty("manual_tipping_object") TippingObject manualTippingObject,
                             @JsonProperty("is_pre_selected") boolean preSelected,
                             @JsonProperty("chosen_index") int chosenIndex,
                             @JsonProperty("driver_photo_url") String driverPhotoUrl) {
            mTitle = title;
            mCurrency = currency;
            // Copies into a new ArrayList, so this object owns a growable list that is independent
            // of the one Jackson passed in. A null list stays null instead of becoming empty, so
            // anyone adding options must check for null first.
            mTippingObjects = tippingObjects != null ? new java.util.ArrayList<>(tippingObjects) : null;
            mManualTippingObject = manualTippingObject;
            mPreSelected = preSelected;
            mChosenIndex = chosenIndex;
            mDriverPhotoUrl = driverPhotoUrl;
        }

        @JsonProperty("title")
        public String getTitle() {
            return mTitle;
        }

        @JsonProperty("currency")
        public String getCurrency() {
            return mCurrency;
        }

        /**
         * Returns the owned list itself, not a copy, so options added through it stay in this
         * object and appear when it is serialized again.
         */
        @JsonProperty("tipping_objects")
        public List<TippingObject> getTippingObjects() {
            return mTippingObjects;
        }

        /**
         * Held apart from the tipping_objects list, so it is not counted in that list's size or
         * indexes.
         */
        @JsonProperty("manual_tipping_object")
        public TippingObject getManualTippingObject() {
            return mManualTippingObject;
        }

        @JsonProperty("is_pre_selected")
        public boolean isPreSelected() {
            return mPreSelected;
        }

        @JsonProperty("chosen_index")
        public int getChosenIndex() {
            return mChosenIndex;
        }

        @JsonProperty("driver_photo_url")
        public String getDriverPhotoUrl() {
            // Kept as a plain string; nothing here loads or checks it.
            return mDriverPhotoUrl;
        }
    }
}
