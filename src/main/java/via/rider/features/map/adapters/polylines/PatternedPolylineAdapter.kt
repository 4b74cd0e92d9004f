/*
 * Draws a grey patterned polyline on the Google map from a PatternedPolylineModel and later moves
 * it to new points. add builds the line once with a fixed width, colour, pattern and z-index.
 * update only swaps the point list on the polyline that add returned, so the style stays as first
 * created.
 */
package via.rider.features.map.adapters.polylines

import android.content.Context
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import ridewithvia.RMVOnDemand.R
import via.rider.controllers.googlemap.RideVisualizationController
import via.rider.features.map.PatternedPolylineModel

@StabilityInferred(parameters = 0)
class PatternedPolylineAdapter(
    private val context: Context,
    private val googleMap: GoogleMap,
) : MapElementAdapter<PatternedPolylineModel> {
    override fun add(model: PatternedPolylineModel): Polyline {
        return googleMap.addPolyline(
            PolylineOptions()
                .addAll(model.points.map { it.googleStyleLatLng })
                .width(context.resources.getDimension(R.dimen.polyline_width))
                .color(ContextCompat.getColor(context, R.color.color_grey60))
                .pattern(RideVisualizationController.defaultPattern())
                .zIndex(1.0f)
        )
    }

    override fun update(
        model: PatternedPolylineModel,
        existingElement: Polyline
    ): Polyline {
        // Setting points replaces the whole path, while width, colour and pattern stay as add set
        // them.
        existingElement.points = model.points.map { it.googleStyleLatLng }
        return existingElement
    }
}
