/*
 * Builds a horizontal row in the constructor: the point's icon, followed by a white rounded bubble
 * with up to two single-line texts when an address or subtitle is present. The icon depends on the
 * marker type and, for a pickup, on the ride supplier. getBitmap draws the whole row at its
 * natural size through MarkerBaseView.renderToBitmap for use on the map.
 */
package via.rider.components.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ridewithvia.RMVOnDemand.R;

import via.rider.components.CustomTextView;
import via.rider.frontend.entity.ride.RideSupplier;

/**
 * The marker of a proposal's point (origin, pickup, dropoff, destination): the point's icon with a
 * label bubble holding its address and an optional second line, drawn into a bitmap.
 */
public class ProposalMarkerView extends LinearLayout {

    /**
     * Which point of the proposal the marker shows.
     */
    public enum ProposalMarkerType {
        ORIGIN,
        PICKUP,
        PICKUP_PUBLIC_TRANSPORT,
        DROPOFF,
        DESTINATION
    }

    public ProposalMarkerView(@NonNull Context context, @Nullable String address, @Nullable String subtitle,
                              @NonNull ProposalMarkerType type, @Nullable RideSupplier rideSupplier) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        // Converts 8 dp to pixels. The bubble uses it on its sides and half of it at top and
        // bottom and as its start margin; at density 3, for example, that is 24 px on the sides
        // and 12 px elsewhere.
        int padding = Math.round(8 * density);

        ImageView icon = new ImageView(context);
        icon.setImageResource(iconFor(type, rideSupplier));
        addView(icon);

        // When both texts are empty, no bubble is added and the marker is the icon alone.
        if (!TextUtils.isEmpty(address) || !TextUtils.isEmpty(subtitle)) {
            LinearLayout bubble = new LinearLayout(context);
            bubble.setOrientation(VERTICAL);
            bubble.setPadding(padding, padding / 2, padding, padding / 2);
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.WHITE);
            background.setCornerRadius(6 * density);
            // The border is one dp rounded to whole pixels and never thinner than 1 px.
            background.setStroke(Math.max(1, Math.round(density)), Color.LTGRAY);
            bubble.setBackground(background);
            addText(bubble, address, 13, Color.BLACK);
            addText(bubble, subtitle, 11, Color.DKGRAY);
            LayoutParams bubbleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            bubbleParams.setMarginStart(padding / 2);
            addView(bubble, bubbleParams);
        }
    }

    private static void addText(LinearLayout parent, @Nullable String text, int sizeSp, int color) {
        // A missing line is left out, so a bubble with only a subtitle shows a single line.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        CustomTextView view = new CustomTextView(parent.getContext());
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setTextColor(color);
        view.setMaxLines(1);
        view.setEllipsize(TextUtils.TruncateAt.END);
        // Text longer than 180 dp is cut to one line ending in an ellipsis; at density 3 that
        // width is 540 px.
        view.setMaxWidth(Math.round(180 * parent.getResources().getDisplayMetrics().density));
        parent.addView(view);
    }

    @DrawableRes
    private static int iconFor(ProposalMarkerType type, @Nullable RideSupplier rideSupplier) {
        switch (type) {
            case PICKUP_PUBLIC_TRANSPORT:
                return R.drawable.ic_plex_bus;
            case PICKUP:
                // A pickup served by public transport gets the bus icon, the same as
                // PICKUP_PUBLIC_TRANSPORT; any other supplier, or none, gets the pickup icon.
                return rideSupplier == RideSupplier.PUBLIC_TRANSPORT ? R.drawable.ic_plex_bus : R.drawable.ic_pickup_suggestion;
            case DROPOFF:
            case DESTINATION:
                return R.drawable.ic_dropoff_suggestion;
            // ORIGIN, and any type not listed above, falls back to the pickup icon.
            case ORIGIN:
            default:
                return R.drawable.ic_pickup_suggestion;
        }
    }

    /**
     * The marker drawn at its natural size.
     */
    @NonNull
    public Bitmap getBitmap() {
        return MarkerBaseView.renderToBitmap(this);
    }
}
