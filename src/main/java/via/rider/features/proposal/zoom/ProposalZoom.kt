package via.rider.features.proposal.zoom

import com.google.android.gms.maps.model.LatLngBounds
import via.rider.frontend.entity.location.ViaLatLng

/**
 * What the map frames while proposals are shown.
 */
sealed class ProposalZoom {

    /** No proposal selected: the map keeps the overview of the trip. */
    object Overview : ProposalZoom()

    /**
     * A proposal's route: frame [zoomPoints] (its pickup and dropoff) with [routePoints] drawn.
     */
    data class Route(val zoomPoints: List<ViaLatLng>, val routePoints: List<ViaLatLng>) : ProposalZoom()

    /**
     * A proposal's area: frame [zoomBounds] when known, else [zoomPoints].
     */
    data class Area(val zoomPoints: List<ViaLatLng>, val zoomBounds: LatLngBounds?) : ProposalZoom()
}
