/*
 * Contract for a map view model: a flow of map elements, a switch for map interaction, and the
 * zoom buttons from ZoomButtonHost.
 */
package via.rider.viewmodel

import com.google.android.gms.maps.model.LatLngBounds
import kotlinx.coroutines.flow.Flow
import via.rider.features.map.MapElements

interface MapViewModelContract: ZoomButtonHost {
    interface MapCamera {
        val zoom: Float
        val bounds: LatLngBounds
    }

    val mapEvents: Flow<MapElements?>

    fun setMapInteractionEnabled(enabled: Boolean)
}
