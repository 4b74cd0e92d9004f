/*
 * Drives the map's centering button through independent calls: setButtonType records what the
 * button centres on, highlight and resetHighlight switch the icon tint on and off, and
 * updateBottomPadding moves the button vertically by translation, leaving its layout position
 * untouched.
 */
package via.rider.components;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import ridewithvia.RMVOnDemand.R;

import via.rider.model.CenteringButtonType;

/**
 * The map's centering button. It is tinted with the primary colour while the camera follows what
 * it centers on (highlighted), and it moves up with the panel shown under the map.
 */
public class CurrentLocationButton extends MapFragmentBase {

    private static final long MOVE_DURATION_MS = 250;

    /**
     * What the next press centers on: the rider's location, the vehicle or the route.
     */
    @NonNull
    private CenteringButtonType buttonType = CenteringButtonType.LOCATION;

    public CurrentLocationButton(Context context) {
        super(context);
    }

    public CurrentLocationButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CurrentLocationButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @NonNull
    @Override
    public CenteringButtonType getButtonType() {
        return buttonType;
    }

    public void setButtonType(@NonNull CenteringButtonType buttonType) {
        this.buttonType = buttonType;
        // Re-requests the drawable state after the type changes, so any state-dependent drawable
        // is recomputed.
        refreshDrawableState();
    }

    /**
     * Marks the button active: the camera follows its target.
     */
    public void highlight() {
        // One colour for every state, read from the resources at each call.
        ImageViewCompat.setImageTintList(this,
                ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.colorPrimary)));
    }

    /**
     * Back to the plain icon: the camera no longer follows the target.
     */
    public void resetHighlight() {
        // A null tint list removes the tint, so the icon shows in its own colours.
        ImageViewCompat.setImageTintList(this, null);
    }

    /**
     * Keeps the button the given distance above the bottom of the map (the height of the panel
     * covering the map's lower part), sliding to it when animated.
     */
    public void updateBottomPadding(int bottomPadding, boolean shouldAnimate) {
        // Negative because a positive translationY moves down; negative padding is clamped to 0,
        // so -20 leaves the button at its layout position and 120 lifts it 120 px.
        float target = -Math.max(0, bottomPadding);
        if (shouldAnimate) {
            animate().translationY(target).setDuration(MOVE_DURATION_MS).start();
        } else {
            // A running slide is cancelled first, or it would keep moving the button after the
            // direct set.
            animate().cancel();
            setTranslationY(target);
        }
    }
}
