/*
 * Draws a polyline at a fixed width and z-index 1, taking its colour from the PolylineMarkerData,
 * and later updates its points. Both add and update return null when the model carries no
 * polyline.
 */
package via.rider.features.map.adapters.polylines

import android.content.Context
import androidx.compose.runtime.internal.StabilityInferred
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import ridewithvia.RMVOnDemand.R
import via.rider.features.map.PolylineMarkerData

@StabilityInferred(parameters = 0)
class StyledPolylineAdapter(
    private val context: Context,
    private val googleMap: GoogleMap
) : MapElementAdapter<PolylineMarkerData> {
    override fun add(model: PolylineMarkerData): Polyline? {
        // With no points nothing is drawn, and null is returned instead of an empty line.
        val points = model.polyline ?: return null
        return googleMap.addPolyline(
            PolylineOptions()
                .addAll(points.map { it.googleStyleLatLng })
                .width(context.resources.getDimension(R.dimen.polyline_width))
                .color(model.color)
                .zIndex(1.0f)
        )
    }

    override fun update(model: PolylineMarkerData, existingElement: Polyline): Polyline? {
        // A null path leaves the existing polyline untouched, still showing its old points, and
        // returns null.
        val points = model.polyline ?: return null
        existingElement.points = points.map { it.googleStyleLatLng }
        return existingElement
    }
}
