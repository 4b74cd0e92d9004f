/*
 * Holds a snapshot of the current ride as nullable fields, all defaulting to null, so a state can
 * be built from whatever parts are known. The body properties flatten the nested ride details,
 * ride info, pickup, dropoff and van data into direct fields. Each of these is null whenever any
 * link in its chain is null. They are computed once at construction from the constructor values,
 * so a state made with copy() gets them recomputed.
 */
package via.rider.features.liveactivity.entities

import via.rider.frontend.entity.driver.DriverInfo
import via.rider.frontend.entity.intermodal.InterModalData
import via.rider.frontend.entity.location.UserVisibleLocation
import via.rider.frontend.entity.ride.HeartBeatStatus
import via.rider.frontend.entity.ride.PassengerCountChangeInfo
import via.rider.frontend.entity.ride.RideDetails
import via.rider.frontend.entity.ride.RideInfo
import via.rider.frontend.entity.ride.RideStatus
import via.rider.frontend.entity.ride.RideSupplier
import via.rider.frontend.entity.ride.RiderBoardingPass
import via.rider.frontend.entity.support.TripSupport
import via.rider.frontend.entity.van.VanInfo
import via.rider.infra.entity.announcement.Announcement

/**
 * Only the constructor parameters take part in equals, hashCode, toString, copy and componentN.
 * The derived fields below do not, so two states with equal inputs compare equal.
 */
data class CurrentRideState(
    val rideId: Long? = null,
    val proposalId: Long? = null,
    val pendingRideStatus: RideStatus? = null,
    val activePersonaId: Long? = null,
    val rideDetails: RideDetails? = null,
    val routeIdentifier: String? = null,
    val pickUpTime: Long? = null,
    val interModalData: InterModalData? = null,
    val tripSupport: TripSupport? = null,
    val shouldDisablePassengerCountChangeInWFR: Boolean? = null,
    val feedbackRide: Long? = null,
    val rideSupplier: RideSupplier? = null,
    val boardingPass: RiderBoardingPass? = null,
    val passengerCountChangeInfo: PassengerCountChangeInfo? = null,
    val prescheduledRidesCount: Int? = null,
    val longEtaDissMsg: String? = null,
    val noAvailableDriverMessage: String? = null,
    val pendingForChangeRideStatus: PendingForChangeRideStatus? = null,
    val announcement: Announcement? = null,
) {
    /**
     * True only when rideId is non-null; no other field is checked.
     */
    val rideIdPresent: Boolean = rideId != null
    val detailsRideStatus: RideStatus? = rideDetails?.rideStatus
    val detailsHeartBeatStatus: HeartBeatStatus? = rideDetails?.status
    private val detailsShowMaskedPhone: Boolean? = rideDetails?.isShowMaskedPhone
    val endRideFeedbackMessage: String? = rideDetails?.endRideFeedbackMessage
    val prescheduledRideId: Long? = rideDetails?.prescheduledRideId

    /**
     * Body properties initialize in declaration order, so rideInfo must stay above the fields that
     * read it.
     */
    val rideInfo: RideInfo? = rideDetails?.rideInfo
    val rideCost: Int? = rideInfo?.rideCost
    val origin: UserVisibleLocation? = rideInfo?.origin
    /**
     * Each step is a null-safe call, so a ride info with no pickup gives null here rather than
     * throwing.
     */
    val pickupEta: Long? = rideInfo?.pickup?.etaTime?.toLong()
    val pickupInternalEta: Long? = rideInfo?.pickup?.internalEta
    val pickupLocation: UserVisibleLocation? = rideInfo?.pickup?.location
    private val pickupEtaDescription: String? = rideInfo?.pickup?.etaDescription
    val dropoffEta: Long? = rideInfo?.dropoff?.etaTime?.toLong()
    val dropoffLocation: UserVisibleLocation? = rideInfo?.dropoff?.location
    val destination: UserVisibleLocation? = rideInfo?.destination
    val driverInfo: DriverInfo? = rideInfo?.driverInfo
    val vanInfo: VanInfo? = rideInfo?.vanInfo
    val vanQrCode: Int? = vanInfo?.qrCode
    private val showTipping: Boolean? = rideInfo?.isShowTipping
}
