/*
 * Holds one polled snapshot of the rider's state as fifteen read-only values plus the uuid passed
 * to BaseResponse. Jackson builds it in one step through the creator, matching each snake_case key
 * to a parameter, and every getter writes its value back under the same key. Nothing is derived or
 * cross-checked between fields, so a proposal id and a current ride can both be present or both be
 * null, and callers decide what the combination means. Any key missing from a given poll leaves
 * its field null.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.entity.intermodal.InterModalData;
import via.rider.frontend.entity.ride.PassengerCountChangeInfo;
import via.rider.frontend.entity.ride.RideDetails;
import via.rider.frontend.entity.ride.RideStatus;
import via.rider.frontend.entity.ride.RideSupplier;
import via.rider.frontend.entity.ride.RiderBoardingPass;
import via.rider.frontend.entity.support.TripSupport;
import via.rider.infra.entity.announcement.Announcement;
import via.rider.infra.frontend.response.BaseResponse;

/**
 * The rider's live state, polled regularly: the current ride and its multi-leg trip, the proposal or
 * pending ride status, the active profile, the route shown, support and boarding pass of the ride,
 * passenger count change rules, the ride to rate, the number of scheduled rides, messages to show
 * and an announcement.
 */
public class HeartBeatResponse extends BaseResponse {

    /**
     * Held by reference as Jackson built it. Nothing here copies or validates the ride details.
     */
    private final RideDetails mCurrentRideDetails;
    /**
     * This and the other Long ids below are boxed, so an absent id reads as null, never 0.
     * Unboxing one without a check throws NullPointerException.
     */
    private final Long mProposalId;
    private final RideStatus mPendingRideStatus;
    private final Long mActivePersonaId;
    /**
     * An opaque string passed through unchanged. Nothing here parses it or compares it with the
     * current ride.
     */
    private final String mRouteIdentifier;
    private final InterModalData mInterModalData;
    private final TripSupport mTripSupport;
    private final PassengerCountChangeInfo mPassengerCountChangeInfo;
    /**
     * Only a Long is carried, not a ride object, so finding the matching ride is left to the
     * caller.
     */
    private final Long mFeedbackRide;
    private final RideSupplier mRideSupplier;
    private final RiderBoardingPass mBoardingPass;
    /**
     * Boxed, so a poll without the count gives null rather than 0, which lets callers tell an
     * unknown count from no scheduled rides. Unboxing it unchecked throws NullPointerException.
     */
    private final Integer mPrescheduledRidesCount;
    /**
     * Both messages are display text passed through as received. A null one means the key was
     * absent from this poll.
     */
    private final String mLongEtaDissMsg;
    private final String mNoAvailableDriverMessage;
    private final Announcement mAnnouncement;

    @JsonCreator
    public HeartBeatResponse(@JsonProperty("uuid") String uuid,
                             @JsonProperty("current_ride_details") RideDetails currentRideDetails,
                             @JsonProperty("proposal_id") Long proposalId,
                             @JsonProperty("pending_ride_status") RideStatus pendingRideStatus,
                             @JsonProperty("active_persona_id") Long activePersonaId,
                             @JsonProperty("route_identifier") String routeIdentifier,
                             @JsonProperty("inter_modal_data") InterModalData interModalData,
                             @JsonProperty("trip_support") TripSupport tripSupport,
                             @JsonProperty("passenger_count_change_info") PassengerCountChangeInfo passengerCountChangeInfo,
                             @JsonProperty("feedback_ride") Long feedbackRide,
                             @JsonProperty("ride_supplier") RideSupplier rideSupplier,
                             @JsonProperty("boarding_pass") RiderBoardingPass boardingPass,
                             @JsonProperty("prescheduled_rides_count") Integer prescheduledRidesCount,
                             @JsonProperty("long_eta_diss_msg") String longEtaDissMsg,
                             @JsonProperty("no_available_driver_message") String noAvailableDriverMessage,
                             @JsonProperty("announcement") Announcement announcement) {
        super(uuid);
        mCurrentRideDetails = currentRideDetails;
        mProposalId = proposalId;
        mPendingRideStatus = pendingRideStatus;
        mActivePersonaId = activePersonaId;
        mRouteIdentifier = routeIdentifier;
        mInterModalData = interModalData;
        mTripSupport = tripSupport;
        mPassengerCountChangeInfo = passengerCountChangeInfo;
        mFeedbackRide = feedbackRide;
        mRideSupplier = rideSupplier;
        mBoardingPass = boardingPass;
        mPrescheduledRidesCount = prescheduledRidesCount;
        mLongEtaDissMsg = longEtaDissMsg;
        mNoAvailableDriverMessage = noAvailableDriverMessage;
        mAnnouncement = announcement;
    }

    @JsonProperty("current_ride_details")
    public RideDetails getCurrentRideDetails() {
        return mCurrentRideDetails;
    }

    @JsonProperty("proposal_id")
    public Long getProposalId() {
        return mProposalId;
    }

    @JsonProperty("pending_ride_status")
    public RideStatus getPendingRideStatus() {
        return mPendingRideStatus;
    }

    @JsonProperty("active_persona_id")
    public Long getActivePersonaId() {
        return mActivePersonaId;
    }

    @JsonProperty("route_identifier")
    public String getRouteIdentifier() {
        return mRouteIdentifier;
    }

    @JsonProperty("inter_modal_data")
    public InterModalData getInterModalData() {
        return mInterModalData;
    }

    @JsonProperty("trip_support")
    public TripSupport getTripSupport() {
        return mTripSupport;
    }

    @JsonProperty("passenger_count_change_info")
    public PassengerCountChangeInfo getPassengerCountChangeInfo() {
        return mPassengerCountChangeInfo;
    }

    @JsonProperty("feedback_ride")
    public Long getFeedbackRide() {
        return mFeedbackRide;
    }

    @JsonProperty("ride_supplier")
    public RideSupplier getRideSupplier() {
        return mRideSupplier;
    }

    @JsonProperty("boarding_pass")
    public RiderBoardingPass getBoardingPass() {
        return mBoardingPass;
    }

    @JsonProperty("prescheduled_rides_count")
    public Integer getPrescheduledRidesCount() {
        return mPrescheduledRidesCount;
    }

    @JsonProperty("long_eta_diss_msg")
    public String getLongEtaDissMsg() {
        return mLongEtaDissMsg;
    }

    @JsonProperty("no_available_driver_message")
    public String getNoAvailableDriverMessage() {
        return mNoAvailableDriverMessage;
    }

    @JsonProperty("announcement")
    public Announcement getAnnouncement() {
        return mAnnouncement;
    }
}
