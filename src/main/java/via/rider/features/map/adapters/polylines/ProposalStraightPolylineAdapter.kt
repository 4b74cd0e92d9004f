/*
 * Draws a proposal's straight walking line as a grey patterned polyline, styled exactly like the
 * patterned adapter. add creates the polyline from the model's points, and update reuses that
 * polyline, replacing only its points and leaving the style untouched.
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
import via.rider.features.map.ProposalStraightWalkingPolyline

@StabilityInferred(parameters = 0)
class ProposalStraightPolylineAdapter(
    private val context: Context,
    private val googleMap: GoogleMap,
) : MapElementAdapter<ProposalStraightWalkingPolyline> {
    override fun add(model: ProposalStraightWalkingPolyline): Polyline {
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
        model: ProposalStraightWalkingPolyline,
        existingElement: Polyline
    ): Polyline {
        // The points are converted again on every update, so a model with five points yields a
        // five-point path that replaces the old one.
        existingElement.points = model.points.map { it.googleStyleLatLng }
        return existingElement
    }
}
