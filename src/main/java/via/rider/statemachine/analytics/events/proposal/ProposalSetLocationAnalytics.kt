/*
 * Logs a transaction-type analytics event when an event leaves a proposal state. The event records
 * the origin and destination addresses, their coordinates, their service polygon ids, their
 * favorite types and the cached dropoff location type. addAnalyticsParams adds nothing unless the
 * event carries a payload and the previous state is a ProposalState holding a
 * ProposalStatePayload. Every value goes through the inherited addParameter, and the flow's custom
 * params are appended after all the fixed ones.
 */
package via.rider.statemachine.analytics.events.proposal

import com.mparticle.MParticle
import via.rider.LocationTypeCache
import via.rider.features.service_area.model.ServicePolygon
import via.rider.features.service_area.module.PolygonsUpdateDelegateModule
import via.rider.features.service_area.usecase.GetPolygonByLocation
import via.rider.frontend.entity.google.Geometry
import via.rider.model.AddressType
import via.rider.model.SerializableFavorite
import via.rider.model.SuggestionType
import via.rider.statemachine.analytics.FlowAnalytics
import via.rider.statemachine.payload.ProposalStatePayload
import via.rider.statemachine.states.proposal.ProposalState
import via.rider.util.GeoUtils
import via.statemachine.Event
import via.statemachine.State
import via.statemachine.analytics.EventAnalyticsLog

class ProposalSetLocationAnalytics : EventAnalyticsLog<Event<*>>(), FlowAnalytics {

    /**
     * A single polygon lookup, built from the shared polygons update delegate, serves every origin
     * and destination query in this class.
     */
    private val servicePolygonUseCase: GetPolygonByLocation =
            GetPolygonByLocation(PolygonsUpdateDelegateModule.getPolygonsUpdateDelegate())

    override fun getName(previousState: State<*>, event: Event<*>): String {
        return "requested ride - set pickup and drop off"
    }

    override fun getType(): String {
        return MParticle.EventType.Transaction.toString()
    }

    override fun addAnalyticsParams(previousState: State<*>, event: Event<*>) {
        if (event.payload != null) {
            // Returns silently when the previous state is not a ProposalState or when its payload
            // is some other payload type.
            val proposalPayload = (previousState as? ProposalState)?.payload as? ProposalStatePayload ?: return
            addParameter("is_generated_by_deeplink", if (proposalPayload.proposalDeeplink != null) "True" else "False")
            addParameter("destination_address", proposalPayload.corePayload.destinationAddress.proposalAddress)
            // A null destination is logged as the text "null", not skipped.
            addParameter("destination_lat", proposalPayload.corePayload.destinationLatLng?.lat.toString())
            addParameter("destination_long", proposalPayload.corePayload.destinationLatLng?.lng.toString())
            // Looked up with the flag set to true; when no polygon comes back, the id is logged as
            // "-1".
            val polygon: ServicePolygon? = servicePolygonUseCase.getPolygonByLocation(GeoUtils.viaToLatLng(proposalPayload.corePayload.destinationLatLng), true)
            addParameter("destination_polygon_id", polygon?.id?.toString() ?: "-1")
            // Only a favorite-element suggestion can produce "Home", "Work" or "Other". A
            // different suggestion type, a missing suggestion or an unrecognised favorite type all
            // give "N/A".
            val dropoff_favorites_type: String =
                    if (SuggestionType.SUGGESTION_TYPE_FAVORITE_ELEMENT != proposalPayload.corePayload.selectedDestinationSuggestion?.suggestionType) "N/A"
                    else when (proposalPayload.corePayload.selectedDestinationSuggestion?.serializableFavorite?.type) {
                        SerializableFavorite.TYPE_HOME -> "Home"
                        SerializableFavorite.TYPE_WORK -> "Work"
                        SerializableFavorite.TYPE_OTHER -> "Other"
                        else -> "N/A"
                    }
            addParameter("dropoff_favorites_type", dropoff_favorites_type)
            // Logged as "true" on every call, whatever the proposal holds.
            addParameter("lp_ab_dropoff_eta_enabled", java.lang.Boolean.toString(true))
            addParameter("origin_address", proposalPayload.corePayload.originAddress.proposalAddress)
            addParameter("origin_lat", proposalPayload.corePayload.originLatLng?.lat.toString())
            addParameter("origin_long", proposalPayload.corePayload.originLatLng?.lng.toString())
            // Mirrors the destination lookup with the flag set to true, and falls back to "-1"
            // when no polygon is found.
            addParameter("origin_polygon_id", servicePolygonUseCase.getPolygonByLocation(GeoUtils.viaToLatLng(proposalPayload.corePayload.originLatLng), true)?.id?.toString() ?:"-1")
            val pickup_favorites_type =
                    if (SuggestionType.SUGGESTION_TYPE_FAVORITE_ELEMENT != proposalPayload.corePayload.selectedOriginSuggestion?.suggestionType) "N/A"
                    else when (proposalPayload.corePayload.selectedOriginSuggestion?.serializableFavorite?.type) {
                        SerializableFavorite.TYPE_HOME -> "Home"
                        SerializableFavorite.TYPE_WORK -> "Work"
                        SerializableFavorite.TYPE_OTHER -> "Other"
                        else -> "N/A"
                    }
            addParameter("pickup_favorites_type", pickup_favorites_type)
            // For a non-null destination, a second lookup with the flag set to false adds
            // destination_polygon_id again with the id of any polygon it finds. When it finds
            // nothing, only the earlier value remains.
            proposalPayload.corePayload.destinationLatLng?.let { destination ->
                val polygon: ServicePolygon? = servicePolygonUseCase.getPolygonByLocation(GeoUtils.viaToLatLng(destination), false)
                polygon?.let {
                    addParameter("destination_polygon_id", it.id.toString())
                }
            }
            // Reads the dropoff location type from the shared LocationTypeCache and uses
            // APPROXIMATE when nothing is cached. The enum constant's name, such as "APPROXIMATE",
            // is what gets logged.
            val locationType: Geometry.GoogleLocationType = LocationTypeCache.getInstance().getLocationType(AddressType.DROPOFF) ?: Geometry.GoogleLocationType.APPROXIMATE
            addParameter("google_location_type", locationType.name)
            // add flow custom params
            this.customParams.forEach { (key, value) -> addParameter(key, value) }
        }
    }
}
