/*
 * Carries the server's description of one ride as read from JSON: ids, vehicle and driver details,
 * origin, destination, pickup and dropoff tasks, cost figures with their display strings, and many
 * ready-made UI texts and flags. Jackson builds it through the annotated constructor, which is
 * where nearly every field is set. The getters repeat the constructor's JSON keys, all but
 * getPickupShortDescription, so writing an instance back out uses the same snake_case names. Only
 * duration and timeDisplayType can change after construction, through the two setters at the end.
 */
package via.rider.frontend.entity.ride;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

import via.rider.frontend.entity.driver.DriverInfo;
import via.rider.frontend.entity.location.UserVisibleLocation;
import via.rider.frontend.entity.ride.recurring.LegPreview;
import via.rider.frontend.entity.van.VanInfo;

public class RideInfo implements Serializable {

    /**
     * The id fields are boxed Long, so under Jackson's default settings each is null when its key
     * is missing and must be checked before unboxing.
     */
    private final Long riderId;

    private final Long driverId;

    private final Long vanId;

    /**
     * Boxed like the ids, so an absent n_passengers key leaves it null rather than 0.
     */
    private final Integer passengers;

    private final VanInfo vanInfo;

    private final DriverInfo driverInfo;

    private final UserVisibleLocation origin;

    private final UserVisibleLocation destination;

    private final RideTask pickup;

    private final RideTask dropoff;

    /**
     * rideCost and rideCostAsString come from separate keys, and nothing here derives the string
     * from the number; they agree only as far as the server sends them that way.
     */
    private final Integer rideCost;

    private final String rideCostAsString;

    private final String buyMoreCredit;

    private final String tollRoadText;

    private final String rideCostDescription;

    /**
     * Not final, yet nothing in this class assigns it outside the constructor.
     */
    private PersonalMeter personalMeter;

    /**
     * Primitive flag, so when show_gsv_in_boarding_pass is absent Jackson passes false by default.
     * Each of the three Double fields that follow can be null on its own.
     */
    private final boolean mShowGsvInBoardingPass;

    private final Double mGsvHeading;

    private final Double mGsvLat;

    private final Double mGsvLng;

    /**
     * Non-final like personalMeter but again set only by the constructor; a missing show_tipping
     * key yields false.
     */
    private boolean mShowTipping;

    private final boolean shouldShowBookingConfirmation;

    private final String bookingPickupHeader;

    private final String bookingEtaHeader;

    private final String bookingCostHeader;

    /**
     * Boxed, so null means the key was absent, which is distinct from a value of zero.
     */
    private final Integer secondsToNoShow;

    private final String header;

    private final String nearStartPointText;

    private final String nearEndPointText;

    private final DriverState driverState;

    private final PublicTransportInfo publicTransportInfo;

    private final boolean showWalkToDestination;

    /**
     * Mirrors the rideCost pair: a number from original_price and a separately supplied string
     * from original_price_str.
     */
    private final Integer mOriginalPrice;

    private final String mOriginalPriceAsString;

    /**
     * Both button texts are non-final but have no setter, so they keep their parsed values.
     */
    private String cancelRideButtonText;

    private String boardRideButtonText;

    /**
     * Read from frequency_str and kept apart from the frequency list in frequencyArgs; this class
     * never combines the two.
     */
    private final String frequencyTemplate;

    private final List<String> frequencyArgs;

    /**
     * Besides duration, the only field a setter can replace after parsing; getTimeDisplayType may
     * return null.
     */
    private TimeDisplayType timeDisplayType;

    /**
     * Stored exactly as parsed, with no unit conversion, and null when the key is missing.
     */
    private final Long pickupStartTs;

    private final Long pickupEndTs;

    private final String title;

    /**
     * Filled from the duration key and can be overwritten later with setDuration.
     */
    private String duration;

    private String costInfoIcon;

    /**
     * Kept as the list reference Jackson built, not a copy; getLegsPreview is marked nullable.
     */
    private List<LegPreview> legsPreview;

    private PriceDetails priceDetails;

    /**
     * Public, final and also exposed by getPickupShortDescription, so it can be read directly but
     * never reassigned.
     */
    @Nullable
    public final String pickupShortDescription;

    /////////////////////////////////////////////////////////////////////////////////////
    // C'TOR
    /////////////////////////////////////////////////////////////////////////////////////

    @JsonCreator
    public RideInfo(
            @JsonProperty("rider_id") Long riderId,
            @JsonProperty("driver_id") Long driverId,
            @JsonProperty("van_id") Long vanId,
            @JsonProperty("n_passengers") Integer passengers,
            @JsonProperty("van_info") VanInfo vanInfo,
            @JsonProperty("driver_info") DriverInfo driverInfo,
            @JsonProperty("origin") UserVisibleLocation origin,
            @JsonProperty("destination") UserVisibleLocation destination,
            @JsonProperty("pickup") RideTask pickup,
            @JsonProperty("dropoff") RideTask dropoff,
            @JsonProperty("ride_cost") Integer rideCost,
            @JsonProperty("ride_cost_str") String rideCostAsString,
            @JsonProperty("buy_more_credit_str") String buyMoreCredit,
            @JsonProperty("toll_road_text") String tollRoadText,
            @JsonProperty("ride_cost_description") String rideCostDescription,
            @JsonProperty("personal_meter") PersonalMeter personalMeter,
            @JsonProperty("show_gsv_in_boarding_pass") boolean showGsvInBoardingPass,
            @JsonProperty("gsv_heading") Double gsvHeading,
            @JsonProperty("gsv_lat") Double gsvLatitude,
            @JsonProperty("gsv_lng") Double gsvLongitude,
            @JsonProperty("show_tipping") boolean showTipping,
            @JsonProperty("should_show_booking_confirmation") boolean shouldShowBookingConfirmation,
            @JsonProperty("booking_pickup_header") String bookingPickupHeader,
            @JsonProperty("booking_eta_header") String bookingEtaHeader,
            @JsonProperty("booking_cost_header") String bookingCostHeader,
            @JsonProperty("seconds_to_no_show") Integer secondsToNoShow,
            @JsonProperty("header") String header,
            @JsonProperty("driver_state") DriverState driverState,
            @JsonProperty("near_start_point_text") String nearStartPointText,
            @JsonProperty("near_end_point_text") String nearEndPointText,
            @JsonProperty("public_transport_info") PublicTransportInfo publicTransportInfo,
            @JsonProperty("show_walk_to_destination") boolean showWalkToDestination,
            @JsonProperty("original_price") Integer originalPrice,
            @JsonProperty("original_price_str") String originalPriceStr,
            @JsonProperty("cancel_ride_button_text") String cancelRideBtnText,
            @JsonProperty("board_ride_button_text") String boardRideBtnText,
            @JsonProperty("frequency_str") String frequencyStr,
            @JsonProperty("frequency") List<String> frequency,
            @JsonProperty("time_display_type") TimeDisplayType timeDisplayType,
            @JsonProperty("pickup_start_ts") Long pickupStartTs,
            @JsonProperty("pickup_end_ts") Long pickupEndTs,
            @JsonProperty("title") String title,
            @JsonProperty("cost_info_icon") String costInfoIcon,
            @JsonProperty("duration") String duration,
            @JsonProperty("legs_preview") List<LegPreview> legsPreview,
            @JsonProperty("price_details") PriceDetails priceDetails,
            @JsonProperty("pickup_short_description") @Nullable String pickupShortDescription) {

        // Each argument goes straight into its field with no checks, defaults or copies. Null
        // arguments therefore become null fields, and the two lists are shared with whoever
        // supplied them.
        this.riderId = riderId;
        this.driverId = driverId;
        this.vanId = vanId;
        this.passengers = passengers;
        this.vanInfo = vanInfo;
        this.driverInfo = driverInfo;
        this.origin = origin;
        this.destination = destination;
        this.pickup = pickup;
        this.dropoff = dropoff;
        this.rideCost = rideCost;
        this.rideCostAsString = rideCostAsString;
        this.buyMoreCredit = buyMoreCredit;
        this.tollRoadText = tollRoadText;
        this.rideCostDescription = rideCostDescription;
        this.personalMeter = personalMeter;
        this.mShowGsvInBoardingPass = showGsvInBoardingPass;
        this.mGsvHeading = gsvHeading;
        this.mGsvLat = gsvLatitude;
        this.mGsvLng = gsvLongitude;
        this.mShowTipping = showTipping;
        this.shouldShowBookingConfirmation = shouldShowBookingConfirmation;
        this.bookingPickupHeader = bookingPickupHeader;
        this.bookingEtaHeader = bookingEtaHeader;
        this.bookingCostHeader = bookingCostHeader;
        this.secondsToNoShow = secondsToNoShow;
        this.header = header;
        this.nearStartPointText = nearStartPointText;
        this.nearEndPointText = nearEndPointText;
        this.driverState = driverState;
        this.publicTransportInfo = publicTransportInfo;
        this.showWalkToDestination = showWalkToDestination;
        this.mOriginalPrice = originalPrice;
        this.mOriginalPriceAsString = originalPriceStr;
        this.cancelRideButtonText = cancelRideBtnText;
        this.boardRideButtonText = boardRideBtnText;
        this.frequencyTemplate = frequencyStr;
        this.frequencyArgs = frequency;
        this.timeDisplayType = timeDisplayType;
        this.pickupStartTs = pickupStartTs;
        this.pickupEndTs = pickupEndTs;
        this.title = title;
        this.duration = duration;
        this.costInfoIcon = costInfoIcon;
        this.legsPreview = legsPreview;
        this.priceDetails = priceDetails;
        this.pickupShortDescription = pickupShortDescription;
    }

    /////////////////////////////////////////////////////////////////////////////////////
    // GETTERS & SETTERS
    /////////////////////////////////////////////////////////////////////////////////////

    @JsonProperty("board_ride_button_text")
    public String getBoardRideButtonText() {
        return boardRideButtonText;
    }

    /**
     * From here on each annotated getter names the same key as the matching constructor parameter,
     * so Jackson writes each value under the key the constructor reads back.
     */
    @JsonProperty("booking_cost_header")
    public String getBookingCostHeader() {
        return bookingCostHeader;
    }

    @JsonProperty("booking_eta_header")
    public String getBookingEtaHeader() {
        return bookingEtaHeader;
    }

    @JsonProperty("booking_pickup_header")
    public String getBookingPickupHeader() {
        return bookingPickupHeader;
    }

    @JsonProperty("buy_more_credit_str")
    public String getBuyMoreCredit() {
        return buyMoreCredit;
    }

    @JsonProperty("cancel_ride_button_text")
    public String getCancelRideButtonText() {
        return cancelRideButtonText;
    }

    @JsonProperty("cost_info_icon")
    public String getCostInfoIcon() {
        return costInfoIcon;
    }

    @JsonProperty("destination")
    public UserVisibleLocation getDestination() {
        return destination;
    }

    @JsonProperty("driver_id")
    public Long getDriverId() {
        return driverId;
    }

    @JsonProperty("driver_info")
    public DriverInfo getDriverInfo() {
        return driverInfo;
    }

    @Nullable
    @JsonProperty("driver_state")
    public DriverState getDriverState() {
        return driverState;
    }

    @Nullable
    @JsonProperty("dropoff")
    public RideTask getDropoff() {
        return dropoff;
    }

    @JsonProperty("duration")
    public String getDuration() {
        return duration;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this instance.
     */
    @JsonProperty("frequency")
    public List<String> getFrequencyArgs() {
        return frequencyArgs;
    }

    @Nullable
    @JsonProperty("frequency_str")
    public String getFrequencyTemplate() {
        return frequencyTemplate;
    }

    @JsonProperty("gsv_heading")
    public Double getGsvHeading() {
        return mGsvHeading;
    }

    @JsonProperty("gsv_lat")
    public Double getGsvLat() {
        return mGsvLat;
    }

    @JsonProperty("gsv_lng")
    public Double getGsvLng() {
        return mGsvLng;
    }

    @JsonProperty("header")
    public String getHeader() {
        return header;
    }

    @Nullable
    @JsonProperty("legs_preview")
    public List<LegPreview> getLegsPreview() {
        return legsPreview;
    }

    @JsonProperty("near_end_point_text")
    public String getNearEndPointText() {
        return nearEndPointText;
    }

    @JsonProperty("near_start_point_text")
    public String getNearStartPointText() {
        return nearStartPointText;
    }

    @JsonProperty("origin")
    public UserVisibleLocation getOrigin() {
        return origin;
    }

    @JsonProperty("original_price")
    public Integer getOriginalPrice() {
        return mOriginalPrice;
    }

    @JsonProperty("original_price_str")
    public String getOriginalPriceAsString() {
        return mOriginalPriceAsString;
    }

    @JsonProperty("n_passengers")
    public Integer getPassengers() {
        return passengers;
    }

    @JsonProperty("personal_meter")
    public PersonalMeter getPersonalMeter() {
        return personalMeter;
    }

    @Nullable
    @JsonProperty("pickup")
    public RideTask getPickup() {
        return pickup;
    }

    @JsonProperty("pickup_end_ts")
    public Long getPickupEndTs() {
        return pickupEndTs;
    }

    @Nullable
    public String getPickupShortDescription() {
        return pickupShortDescription;
    }

    @JsonProperty("pickup_start_ts")
    public Long getPickupStartTs() {
        return pickupStartTs;
    }

    @Nullable
    @JsonProperty("price_details")
    public PriceDetails getPriceDetails() {
        return priceDetails;
    }

    @JsonProperty("public_transport_info")
    public PublicTransportInfo getPublicTransportInfo() {
        return publicTransportInfo;
    }

    @JsonProperty("ride_cost")
    public Integer getRideCost() {
        return rideCost;
    }

    @JsonProperty("ride_cost_str")
    public String getRideCostAsString() {
        return rideCostAsString;
    }

    @JsonProperty("ride_cost_description")
    public String getRideCostDescription() {
        return rideCostDescription;
    }

    @JsonProperty("rider_id")
    public Long getRiderId() {
        return riderId;
    }

    @JsonProperty("seconds_to_no_show")
    public Integer getSecondsToNoShow() {
        return secondsToNoShow;
    }

    /**
     * Uses a get prefix for a boolean, but the annotation fixes the JSON name regardless of that
     * prefix.
     */
    @JsonProperty("should_show_booking_confirmation")
    public boolean getShouldShowBookingConfirmation() {
        return shouldShowBookingConfirmation;
    }

    @Nullable
    @JsonProperty("time_display_type")
    public TimeDisplayType getTimeDisplayType() {
        return timeDisplayType;
    }

    @JsonProperty("title")
    public String getTitle() {
        return title;
    }

    @JsonProperty("toll_road_text")
    public String getTollRoadText() {
        return tollRoadText;
    }

    @JsonProperty("van_id")
    public Long getVanId() {
        return vanId;
    }

    @JsonProperty("van_info")
    public VanInfo getVanInfo() {
        return vanInfo;
    }

    /**
     * The is-prefixed getters take their JSON keys from their annotations, not from Jackson's name
     * derivation.
     */
    @JsonProperty("show_gsv_in_boarding_pass")
    public boolean isShowGsvInBoardingPass() {
        return mShowGsvInBoardingPass;
    }

    @JsonProperty("show_tipping")
    public boolean isShowTipping() {
        return mShowTipping;
    }

    @JsonProperty("show_walk_to_destination")
    public boolean isShowWalkToDestination() {
        return showWalkToDestination;
    }

    /**
     * Replaces only the parsed duration; every other display text stays as parsed.
     */
    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setTimeDisplayType(TimeDisplayType timeDisplayType) {
        this.timeDisplayType = timeDisplayType;
    }
}
