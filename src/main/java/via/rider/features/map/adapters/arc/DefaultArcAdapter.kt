/*
 * Draws a proposal's arc as a gradient polyline along the ArcPoints curve, with round joints
 * between its 50 straight pieces. add sets the styling once. update swaps only the points.
 */
package via.rider.features.map.adapters.arc

import android.content.Context
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.JointType
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.gms.maps.model.StrokeStyle
import com.google.android.gms.maps.model.StyleSpan
import ridewithvia.RMVOnDemand.R
import via.rider.features.map.ArcModel

/**
 * Draws a proposal's arc from origin to destination, its colour fading from the brand colour at
 * the origin to black at the destination, below the markers.
 */
class DefaultArcAdapter(
    private val context: Context,
    private val googleMap: GoogleMap,
) : ArcAdapter<ArcModel> {

    override fun add(model: ArcModel): Polyline {
        // Both colours are read only here, so a colour change in resources shows only on arcs
        // added afterwards.
        val startColor = ContextCompat.getColor(context, R.color.brand400)
        val endColor = ContextCompat.getColor(context, R.color.black)
        // The gradient span covers the whole line, so the brand colour sits at the origin and
        // black at the destination whatever the arc's length.
        return googleMap.addPolyline(
            PolylineOptions()
                .addAll(ArcPoints.between(model.origin, model.destination))
                .width(context.resources.getDimension(R.dimen.polyline_width))
                .jointType(JointType.ROUND)
                .addSpan(StyleSpan(StrokeStyle.gradientBuilder(startColor, endColor).build()))
                .zIndex(1.0f)
        )
    }

    /**
     * Only the curve follows the model; the gradient set in add stays.
     */
    override fun update(model: ArcModel, existingElement: Polyline): Polyline {
        existingElement.points = ArcPoints.between(model.origin, model.destination)
        return existingElement
    }
}
