/*
 * Collects the fields logged when a rider accepts a ride proposal and flattens them into a
 * string-keyed parameter map. The nested Factory builds each instance. It takes the proposal, ride
 * info and supplier from a RideProposalContainer, and the deeplink and favourite labels from the
 * state's ProposalStatePayload. It also reads the booking elapsed time from ElapsedTimeTracker,
 * and the kiosk mode and prescheduling flags from global singletons. toParams then turns the
 * result into values for an analytics event.
 */
package via.rider.statemachine.analytics.events.proposal

import via.rider.frontend.entity.ride.RideProposalContainer
import via.rider.frontend.entity.ride.RideSupplier
import via.rider.managers.FeatureFlags.DeviceHelper
import via.rider.managers.ElapsedTimeTracker
import via.rider.model.ProposalDeeplinkWrapper
import via.rider.repository.repository.RepositoriesContainer
import via.rider.statemachine.analytics.ProposalAnalytics
import via.rider.statemachine.payload.CorePayload
import via.rider.statemachine.payload.ProposalStatePayload
import via.rider.util.GooglePayUtils
import via.statemachine.State

data class CommonAcceptProposalAnalyticsData(
    private val proposalUuid: String?,
    private val rideType: String?,
    private val rideSupplier: RideSupplier?,
    private val originalPriceInCents: Double?,
    private val rideCost: Int?,
    private val currencyCode: String?,
    private val timeToBookDuration: String?,
    private val proposalType: String?,
    private val isKiosk: Boolean,
    private val proposalDeeplink: ProposalDeeplinkWrapper?,
    private val originFavoriteLabel: String?,
    private val destinationFavoriteLabel: String?,
    private val walkingDistanceInMeters: Int?,
    private val prescheduledRideSeriesId: Long?,
    private val preSchedulingToggleStatus: PreschedulingToggleStatus
) {
    /**
     * Nullable values are handled in two ways. Fields passed straight through or through
     * ?.toString() stay null when absent. Fields converted with plain toString() (ride_cost, the
     * quote fields, walking_distance, the series id) become the text "null" instead, so a missing
     * rideCost is logged as "null" rather than left out. Likewise, "source" is "kiosk" only on
     * kiosk devices and null otherwise.
     */
    fun toParams() = mapOf(
        "proposal_uuid" to proposalUuid,
        "proposal_ride_type" to rideType,
        "ride_supplier" to rideSupplier?.toString(),
        "original_ride_cost" to originalPriceInCents?.toString(),
        "ride_cost" to rideCost.toString(),
        "ride_cost_currency" to currencyCode,
        "time to book a ride" to timeToBookDuration,
        "proposal_type" to proposalType,
        "source" to isKiosk.takeIf { it }?.let { "kiosk" },
        "is_generated_by_deeplink" to proposalDeeplink?.let { "true" },
        "referrer" to proposalDeeplink?.vendor,
        "quote_price_in_cents" to proposalDeeplink?.priceCents.toString(),
        "quote_eta_in_minutes" to proposalDeeplink?.etaMinutes.toString(),
        "walking_distance" to walkingDistanceInMeters.toString(),
        "prescheduled_recurring_series_id" to prescheduledRideSeriesId.toString(),
        "prescheduling_toggle_on" to when (preSchedulingToggleStatus) {
            // Maps the resolved toggle to a label; Off gives null rather than a string.
            PreschedulingToggleStatus.V1 -> "prescheduling_rides_v1"
            PreschedulingToggleStatus.V3 -> "prescheduling_rides_v3"
            PreschedulingToggleStatus.Off -> null
        },
        "origin_favorite_label" to (originFavoriteLabel ?: "N/A"),
        "destination_favorite_label" to (destinationFavoriteLabel ?: "N/A")
    )

    object Factory {
        // Tracker instance read in create for the time elapsed under the "BookRide" key.
        private val stringResources = ElapsedTimeTracker.getInstance()

        // Trace: V3 flag on with prescheduling allowed gives V3; allowed with the V3 flag off
        // gives V1; not allowed gives Off even when the V3 flag is on, because both branches need
        // isPreschedulingAllowed.
        private fun resolvePreschedulingStatus(): PreschedulingToggleStatus {
            val featureToggleRepository =
                RepositoriesContainer.getInstance().featureToggleRepository
            val isV3Enabled = featureToggleRepository.isPreschedulingV3Enabled()
            val isPreschedulingAllowed = featureToggleRepository.allowPreschedulingRides()
            val isV1Enabled = isPreschedulingAllowed && !isV3Enabled

            // Both versions require prescheduling to be allowed at all
            return when {
                isV3Enabled && isPreschedulingAllowed -> PreschedulingToggleStatus.V3
                isV1Enabled -> PreschedulingToggleStatus.V1
                else -> PreschedulingToggleStatus.Off
            }
        }

        fun create(
            state: State<*>,
            proposalContainer: RideProposalContainer
        ): CommonAcceptProposalAnalyticsData {
            val proposal = proposalContainer.proposal
            // Unchecked cast: create may only be called with a state whose payload is a
            // ProposalStatePayload, otherwise it throws ClassCastException.
            val statePayload: ProposalStatePayload = state.payload as ProposalStatePayload
            val corePayload: CorePayload = statePayload.corePayload
            val rideInfo = proposal.rideInfo

            return CommonAcceptProposalAnalyticsData(
                proposalUuid = proposal.proposalUUID,
                rideType = ProposalAnalytics.resolveProposalType(proposal, proposalContainer.rideSupplier),
                rideSupplier = proposalContainer.rideSupplier,
                originalPriceInCents = rideInfo.originalPrice?.let { it / 100.0 },
                rideCost = rideInfo.rideCost,
                currencyCode = GooglePayUtils.toCurrencyCode(proposalContainer.currency),
                timeToBookDuration = stringResources.formatElapsed("BookRide"),
                proposalType = proposal.proposalType,
                isKiosk = DeviceHelper.isKiosk(),
                proposalDeeplink = statePayload.proposalDeeplink,
                originFavoriteLabel = corePayload.selectedOriginSuggestion?.serializableFavorite?.name,
                destinationFavoriteLabel = corePayload.selectedDestinationSuggestion?.serializableFavorite?.name,
                walkingDistanceInMeters = rideInfo.pickup?.walkingDistanceInMeters,
                prescheduledRideSeriesId = proposal.prescheduledRideId,
                preSchedulingToggleStatus = resolvePreschedulingStatus()
            )
        }
    }
}
