/*
 * An image button whose phone icon, centered-inside scaling and spoken description are set in code
 * after the layout attributes are read, so these override any values given in the layout.
 */
package via.rider.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;

import ridewithvia.RMVOnDemand.R;

/**
 * The round phone button next to the driver's photo that calls (or messages) the driver.
 */
public class CallDriverView extends AppCompatImageButton {

    public CallDriverView(Context context) {
        this(context, null);
    }

    public CallDriverView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setImageResource(R.drawable.ic_phone);
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        setContentDescription(context.getString(R.string.talkback_wait_for_ride_call));
    }
}
