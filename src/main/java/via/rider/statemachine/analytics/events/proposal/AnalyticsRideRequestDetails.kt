/*
 * Stores five strings already formatted for sending and returns each unchanged under a different
 * name: isOutsideServiceArea as isTaxiOnly, isDeepLink as isGeneratedByDeeplink, modeFlow as
 * source, proposalFlow as pickupFlowType and rideType as googleLocationType.
 */
package via.rider.statemachine.analytics.events.proposal

/**
 * Flags reported with a prescheduled ride request, each as the text that is sent: whether the
 * destination is outside the service area (the ride is then taxi only), whether the proposal came
 * from a deeplink, the app mode, the proposal flow and the location type of the destination.
 */
class AnalyticsRideRequestDetails(
    private val isOutsideServiceArea: String,
    private val isDeepLink: String,
    private val modeFlow: String,
    private val proposalFlow: String,
    private val rideType: String
) {
    val isTaxiOnly: String
        get() = isOutsideServiceArea

    val isGeneratedByDeeplink: String
        get() = isDeepLink

    fun source(): String = modeFlow

    fun pickupFlowType(): String = proposalFlow

    fun googleLocationType(): String = rideType
}
