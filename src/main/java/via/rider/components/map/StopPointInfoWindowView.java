/*
 * The constructor picks the stop icon for an intermediate stop and the edge icon otherwise.
 * getBitmap draws the frame at its natural size through MarkerBaseView.renderToBitmap.
 */
package via.rider.components.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import ridewithvia.RMVOnDemand.R;

import via.rider.frontend.entity.ride.RoutePoint;

/**
 * The marker of a stop on the vehicle's route, drawn into a bitmap: a route point, or the edge
 * marker for the route's first and last stops.
 */
public class StopPointInfoWindowView extends FrameLayout {

    public StopPointInfoWindowView(@NonNull Context context, @NonNull RoutePoint stop, boolean intermediate) {
        super(context);
        ImageView icon = new ImageView(context);
        icon.setImageResource(intermediate ? R.drawable.ic_line_stop : R.drawable.ic_line_edge);
        // The stop point id becomes the icon's content description and is not drawn on the bitmap.
        icon.setContentDescription(String.valueOf(stop.getStopPointId()));
        addView(icon);
    }

    @NonNull
    public Bitmap getBitmap() {
        return MarkerBaseView.renderToBitmap(this);
    }
}
