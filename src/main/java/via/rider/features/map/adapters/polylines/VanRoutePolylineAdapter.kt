/*
 * Draws a van route polyline whose colour and z-index come from the VanRoutePolylineModel. A model
 * with a zIndex above 1.0f is drawn over the lines the other adapters add at 1.0f. update changes
 * only the points of the polyline that add returned.
 */
package via.rider.features.map.adapters.polylines

import android.content.Context
import androidx.compose.runtime.internal.StabilityInferred
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import ridewithvia.RMVOnDemand.R
import via.rider.features.van_route.model.VanRoutePolylineModel

@StabilityInferred(parameters = 0)
class VanRoutePolylineAdapter(
    private val context: Context,
    private val googleMap: GoogleMap,
) : MapElementAdapter<VanRoutePolylineModel> {
    override fun add(model: VanRoutePolylineModel): Polyline {
        return googleMap.addPolyline(
            PolylineOptions()
                .addAll(model.points.map { it.googleStyleLatLng })
                .width(context.resources.getDimension(R.dimen.polyline_width))
                .color(model.color)
                .zIndex(model.zIndex)
        )
    }

    override fun update(
        model: VanRoutePolylineModel,
        existingElement: Polyline
    ): Polyline {
        // Colour and z-index changes in a later model are not applied here, since only the path is
        // replaced.
        existingElement.points = model.points.map { it.googleStyleLatLng }
        return existingElement
    }
}
