/*
 * Turns a ProposalZoom and optional map elements into a map CameraUpdate. It is a plain function
 * type, so callers invoke it directly. Routes, and areas without bounds, go through
 * ModelsZoomCamera with the zoom's points; areas with bounds use the bounds themselves.
 */
package via.rider.features.proposal.usecase

import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import via.rider.features.map.MapElements
import via.rider.features.proposal.zoom.ProposalZoom
import via.rider.features.trip_details.usecase.zoom_padding.ModelsZoomCamera

/**
 * The camera for a proposal zoom: a route frames its pickup and dropoff, padded by the booking
 * markers; an area frames its bounds (or its points when it has none); the overview moves
 * nothing.
 */
class CameraUpdateUseCase(
    private val modelsZoomCamera: ModelsZoomCamera,
) : (ProposalZoom, MapElements?) -> CameraUpdate? {

    /**
     * For an area with bounds, the padding is ModelsZoomCamera.maxPadding of the elements, or 0
     * when there are no elements.
     */
    override fun invoke(zoom: ProposalZoom, mapElements: MapElements?): CameraUpdate? =
        when (zoom) {
            // Null tells the caller to leave the camera where it is.
            ProposalZoom.Overview -> null
            is ProposalZoom.Route -> modelsZoomCamera(mapElements, zoom.zoomPoints)
            is ProposalZoom.Area ->
                zoom.zoomBounds?.let { bounds ->
                    CameraUpdateFactory.newLatLngBounds(bounds, mapElements?.let { modelsZoomCamera.maxPadding(it) } ?: 0)
                } ?: modelsZoomCamera(mapElements, zoom.zoomPoints)
        }
}
