/*
 * Turns a ZoomState.Circle into a camera update that frames it, with padding from the ZoomPadding
 * base class when map elements are known.
 */
package via.rider.features.poi.zoom

import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLngBounds
import com.google.maps.android.SphericalUtil
import via.rider.features.map.MapElements
import via.rider.features.trip_details.usecase.zoom_padding.ZoomPadding
import via.rider.features.zoom_button.ZoomButtonState
import via.rider.features.zoom_button.model.ZoomState

/**
 * The camera for a selected POI: frames the circle the POI's related places lie in, padded by the
 * largest marker shown.
 */
class PoiZoomUseCase(
    mapElementsSizeAdapter: ZoomButtonState,
) : ZoomPadding(mapElementsSizeAdapter), (ZoomState.Circle, MapElements?) -> CameraUpdate {

    override fun invoke(circle: ZoomState.Circle, mapElements: MapElements?): CameraUpdate {
        val center = circle.center.googleStyleLatLng
        val radius = circle.radius.toDouble()
        // SphericalUtil.computeOffset moves radius meters from the center at headings 0, 90, 180
        // and 270 degrees, so the bounds span the circle's north, east, south and west points.
        val bounds = LatLngBounds.Builder()
            .include(SphericalUtil.computeOffset(center, radius, 0.0))
            .include(SphericalUtil.computeOffset(center, radius, 90.0))
            .include(SphericalUtil.computeOffset(center, radius, 180.0))
            .include(SphericalUtil.computeOffset(center, radius, 270.0))
            .build()
        // Null mapElements gives a padding of 0 pixels.
        return CameraUpdateFactory.newLatLngBounds(bounds, mapElements?.let { maxPadding(it) } ?: 0)
    }
}
