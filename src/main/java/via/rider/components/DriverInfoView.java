/*
 * Builds a horizontal row in code, photo then name then call view, and hands the three children to
 * the owner through getters; the owner fills them in and shows the name and call view.
 */
package via.rider.components;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import ridewithvia.RMVOnDemand.R;

/**
 * The driver block of the accepted ride: the driver's photo, name and the call button.
 */
public class DriverInfoView extends LinearLayout {

    private final CircleImageView driverImageView;
    private final CustomTextView driverNameTextView;
    private final CallDriverView callDriverView;

    public DriverInfoView(Context context) {
        this(context, null);
    }

    public DriverInfoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        // Photo and call view are both 48 dp square and the name gets 12 dp margins, e.g. 144 px
        // and 36 px at density 3.
        int imageSize = Math.round(48 * density);
        int margin = Math.round(12 * density);

        driverImageView = new CircleImageView(context);
        driverImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Centre-crop fills the circular clip; the default icon shows until the owner sets a
        // photo.
        driverImageView.setImageResource(R.drawable.default_driver_icon);
        addView(driverImageView, new LayoutParams(imageSize, imageSize));

        driverNameTextView = new CustomTextView(context);
        driverNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // Name and call view start GONE, so until they are shown the row holds only the photo.
        driverNameTextView.setVisibility(GONE);
        // Zero width with weight 1 gives the name the width the two squares leave.
        LayoutParams nameParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        nameParams.setMarginStart(margin);
        nameParams.setMarginEnd(margin);
        addView(driverNameTextView, nameParams);

        callDriverView = new CallDriverView(context);
        callDriverView.setVisibility(GONE);
        addView(callDriverView, new LayoutParams(imageSize, imageSize));
    }

    public ImageView getDriverImageView() {
        return driverImageView;
    }

    public TextView getDriverNameTextView() {
        return driverNameTextView;
    }

    public CallDriverView getCallDriverView() {
        return callDriverView;
    }
}
