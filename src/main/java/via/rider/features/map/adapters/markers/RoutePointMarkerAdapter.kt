/*
 * Shows route points as centred markers whose colours follow the current design-system theme. When
 * a point has no coordinates, add creates nothing and returns null, and update returns null
 * without touching the marker. update never changes the icon, so a theme change after add does not
 * reach markers that already exist.
 */
package via.rider.features.map.adapters.markers

import androidx.compose.ui.graphics.toArgb

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

import ridewithvia.RMVOnDemand.R

import com.pelvevan.design_system.DesignSystemHolder
import via.rider.features.map.PickupMarkerData
import via.rider.util.TintedBitmapCache

class RoutePointMarkerAdapter(
    private val googleMap: GoogleMap,
    private val bitmapCache: TintedBitmapCache
) : MarkerAdapter<PickupMarkerData> {

    override fun add(model: PickupMarkerData): Marker? {
        return model.location.getGoogleStyleLatLng()?.let { location ->
            googleMap.addMarker(
                MarkerOptions()
                    .position(location)
                    .icon(getIcon(model))
                    .anchor(0.5f, 0.5f)
                    .zIndex(2f)
            )
        }
    }

    override fun update(model: PickupMarkerData, existingElement: Marker): Marker? {
        return model.location.getGoogleStyleLatLng()?.let { location ->
            existingElement.position = location
            existingElement
        }
    }

    /**
     * Reads the theme on every call and converts its Compose colours to ARGB ints. It asks the
     * cache for route_point tinted with the tint colour, keeping the stroke colour. A null bitmap
     * gives a null descriptor.
     */
    fun getIcon(model: PickupMarkerData): BitmapDescriptor? {
        val theme = DesignSystemHolder.ThemeProvider.getInstance().theme
        val strokeColor = theme.colors.stroke
        val tintColor = theme.colors.tint

        return bitmapCache.getTintedBitmap(
            drawable = R.drawable.route_point,
            tintColor = tintColor.toArgb(),
            colorToKeep = strokeColor.toArgb()
        )?.let { bitmap ->
            BitmapDescriptorFactory.fromBitmap(bitmap)
        }
    }

}
