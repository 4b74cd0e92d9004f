/*
 * Turns a location zoom state into a Google Maps camera update centred on the state's location at
 * its zoom level. The class extends ZoomPadding and is callable as a plain function.
 */
package via.rider.features.home_search_screen.usecase

import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.CameraPosition

import via.rider.features.trip_details.usecase.zoom_padding.ZoomPadding
import via.rider.features.zoom_button.ZoomButtonState
import via.rider.features.zoom_button.model.ZoomState

class CameraZoomUpdate(
    mapElementsSizeAdapter: ZoomButtonState
) : ZoomPadding(mapElementsSizeAdapter), Function1<ZoomState.LocationZoom, CameraUpdate> {

    override fun invoke(zoomState: ZoomState.LocationZoom): CameraUpdate {
        // Only target and zoom are set, so bearing and tilt keep the builder's defaults. No
        // padding from the ZoomPadding parent is applied here.
        val cameraPosition = CameraPosition.Builder()
            .target(zoomState.location.googleStyleLatLng)
            .zoom(zoomState.zoom.toFloat())
            .build()
        return CameraUpdateFactory.newCameraPosition(cameraPosition)
    }
}
