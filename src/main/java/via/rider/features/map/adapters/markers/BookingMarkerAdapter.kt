/*
 * Turns booking models into map markers. The markers view model renders the bubble bitmap, and the
 * adapter stands the bubble's bottom centre on the point at the model's z-index. update renders
 * the icon again every time, so label or type changes show on the same marker.
 */
package via.rider.features.map.adapters.markers

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import via.rider.features.map.BookingMarkerModel
import via.rider.frontend.entity.ride.RideSupplier
import via.rider.viewmodel.BookingMarkersViewModel

/**
 * Draws booking markers as the labelled bubbles the markers view model renders; the bubble's tip,
 * at the bottom centre, stands on the place.
 */
class BookingMarkerAdapter(
    private val googleMap: GoogleMap,
    private val markersViewModel: BookingMarkersViewModel,
) : MarkerAdapter<BookingMarkerModel> {

    /**
     * The result is nullable because addMarker's is, which MapAdapter allows for markers that
     * cannot be drawn.
     */
    override fun add(model: BookingMarkerModel): Marker? {
        return googleMap.addMarker(
            MarkerOptions()
                .position(model.latlng.googleStyleLatLng)
                .icon(getIcon(model))
                .anchor(0.5f, 1f)
                .zIndex(model.zindex)
        )
    }

    override fun update(model: BookingMarkerModel, existingElement: Marker): Marker {
        // The bitmap is rebuilt on every update, even when only the position moved.
        existingElement.setIcon(getIcon(model))
        existingElement.position = model.latlng.googleStyleLatLng
        existingElement.zIndex = model.zindex
        return existingElement
    }

    /**
     * A model without a supplier is drawn with a fixed default supplier's look.
     */
    fun getIcon(model: BookingMarkerModel): BitmapDescriptor =
        markersViewModel.createMarkerBitmap(
            model.displayLabel,
            model.nearPointText,
            model.markerType,
            model.proposalMarkerType,
            model.rideSupplier ?: RideSupplier.VIA,
        )
}
