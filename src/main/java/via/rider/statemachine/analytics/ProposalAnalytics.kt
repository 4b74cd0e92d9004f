/*
 * Builds a flat string map of analytics params for a ride proposal by starting from the core trip
 * params of CorePayloadAnalytics and adding pricing, timing, deeplink, proposal, supplier and
 * profile values. The previous state's payload is read both as IPayloadWithCore and as
 * ProposalStatePayload, so it must implement both. When the container or a nested field is null,
 * its key is simply left out. The exceptions are ride_cost, which falls back to 0.0, and the
 * favorite labels, which fall back to "N/A".
 */
package via.rider.statemachine.analytics

import android.text.TextUtils
import java.math.BigDecimal
import via.rider.analytics.utils.AnalyticsProfileUtils
import via.rider.features.service_area.usecase.GetPolygonByLocation
import via.rider.frontend.entity.ride.ProposalType
import via.rider.frontend.entity.ride.RideProposal
import via.rider.frontend.entity.ride.RideProposalContainer
import via.rider.frontend.entity.ride.RideSupplier
import via.rider.interfaces.IPayloadWithCore
import via.rider.managers.ElapsedTimeTracker
import via.rider.managers.FeatureFlags
import via.rider.statemachine.payload.ProposalStatePayload
import via.rider.util.GooglePayUtils
import via.statemachine.State

interface ProposalAnalytics : CorePayloadAnalytics {

    /**
     * Written under the "origin" key after the core and proposal params are in place.
     */
    val origin: String

    // Handles building analytics parameters for proposals
    fun buildProposalParams(
        previousState: State<*>,
        rideProposalContainer: RideProposalContainer?,
        getPolygonByLocation: GetPolygonByLocation
    ): MutableMap<String, String> {
        val params = mutableMapOf<String, String>()

        // Throws ClassCastException if the previous state's payload does not implement
        // IPayloadWithCore.
        val corePayload = (previousState.statePayload as IPayloadWithCore).corePayload
        val parentAnalyticsParams = buildAnalyticsParams(corePayload, getPolygonByLocation)
        params.putAll(parentAnalyticsParams)

        params.apply {
            // Add original ride cost if available
            rideProposalContainer?.proposal?.rideInfo?.originalPrice?.let {
                // Converts cents to units, so an originalPrice of 1250 becomes "12.5".
                put("original_ride_cost", (it.toInt() / 100.0).toString())
            }

            // Always present. It is "0.0" when the container, proposal, ride info or cost is null.
            put("ride_cost", toRideCostAmount(rideProposalContainer?.proposal?.rideInfo?.rideCost).toString())
            put("ride_cost_currency", GooglePayUtils.formatCurrency(rideProposalContainer?.currency))

            // Add elapsed time tracking
            ElapsedTimeTracker.getInstance().formatElapsed("BookRide")?.let {
                // Added only when the "BookRide" timer gives a formatted value. The key itself
                // contains spaces.
                put("time to book a ride", it)
            }

            rideProposalContainer?.proposalType?.let {
                // The when has no else branch, so adding a new ProposalType value makes this fail
                // to compile until it is mapped here.
                put("proposal_type", when (it) {
                    ProposalType.IMMEDIATE -> "immediate"
                    ProposalType.PENDING -> "pending"
                })
            }

            // Add Kiosk awareness
            if (FeatureFlags.DeviceHelper.isKiosk()) {
                put("source", "kiosk")
            }

            // Add deeplink info
            val proposalState = previousState.statePayload as ProposalStatePayload
            // Gives "true" or "false". The three quote keys below are written only in the "true"
            // case.
            put("is_generated_by_deeplink", (proposalState.proposalDeeplink != null).toString())

            proposalState.proposalDeeplink?.let { deeplink ->
                put("referrer", deeplink.vendor)
                // Unlike ride_cost, this price stays in cents.
                put("quote_price_in_cents", deeplink.priceCents.toString())
                put("quote_eta_in_minutes", deeplink.etaMinutes.toString())
            }
        }

        val childAnalyticsParams = buildAnalyticsParams((previousState.statePayload as IPayloadWithCore).corePayload, getPolygonByLocation)
        params.putAll(childAnalyticsParams)

        val statePayload = previousState.statePayload as ProposalStatePayload
        // Uses the favorite's name when the selected suggestion came from a favorite, else "N/A".
        params["origin_favorite_label"] = statePayload.corePayload.selectedOriginSuggestion?.serializableFavorite?.name ?: "N/A"
        params["destination_favorite_label"] = statePayload.corePayload.selectedDestinationSuggestion?.serializableFavorite?.name ?: "N/A"

        params["origin"] = origin

        // Add proposal-specific parameters if available
        rideProposalContainer?.proposal?.let { rideProposal ->
            params["proposal_uuid"] = rideProposal.proposalUUID
            // Resolve proposal_ride_type
            resolveProposalType(rideProposal, rideProposalContainer.rideSupplier)?.let {
                // The resolver never returns null, so this key is written whenever a proposal
                // exists.
                params["proposal_ride_type"] = it
            }

            // Add proposal ID
            params["proposal_id"] = rideProposal.proposalId.toString()

            // Add walking distance if available
            rideProposal.rideInfo?.pickup
                ?.let { task -> params["walking_distance"] = task.walkingDistanceInMeters.toString() }

            // Add recurring series ID if applicable
            rideProposal.prescheduledRideId?.let {
                params["prescheduled_recurring_series_id"] = it.toLong().toString()
            }
        }

        // Add ride supplier info, if available
        rideProposalContainer?.rideSupplier?.let {
            // Lowercased enum name, so PUBLIC_TRANSPORT becomes "public_transport".
            params["ride_supplier"] = it.name.lowercase()
        }

        // Profile params are added last, after all the trip and proposal keys.
        AnalyticsProfileUtils.addProfileParams(params)

        return params
    }

    /**
     * Only positive prices are divided by 100. For example, 1999 gives 19.99, while 0 or -5 are
     * kept as 0.0 or -5.0. A null price gives 0.0.
     */
    private fun toRideCostAmount(price: Int?): Double {
        return price?.let {
            BigDecimal.valueOf(if (it > 0) it / 100.0 else it.toDouble()).toDouble()
        } ?: 0.0
    }

    // Resolves the proposal type for analytics
    companion object ProposalTypeResolver {
        /**
         * A non-empty proposalType is returned as is. When it is null or empty (TextUtils.isEmpty
         * treats both alike), the supplier decides: PUBLIC_TRANSPORT gives "public_transport", and
         * any other supplier, including null, gives "via".
         */
        fun resolveProposalType(rideProposal: RideProposal, supplier: RideSupplier?): String? {
            val proposalType = rideProposal.proposalType
            return if (TextUtils.isEmpty(proposalType)) {
                when (supplier) {
                    RideSupplier.PUBLIC_TRANSPORT -> "public_transport"
                    else -> "via"
                }
            } else {
                proposalType
            }
        }
    }
}
