/*
 * Holds which centering mode an in-ride map button is in. Callers switch the mode with
 * setButtonType, which also asks the view to recompute its drawable state, and read it back
 * through getButtonType as a plain enum.
 */
package via.rider.components;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;

import via.rider.model.InRideButtonType;

/**
 * A floating map button that centers the camera; its type says on what the next press centers. As
 * the in-ride button it frames the vehicle or the vehicle with the drop-off
 * ({@link InRideButtonType}); the map's centering button ({@link CurrentLocationButton}) keeps a
 * type of its own.
 */
public class MapFragmentBase extends AppCompatImageButton {

    /**
     * Starts as CURRENT_CAR_LOCATION, so a button whose type was never set reports that mode.
     */
    @NonNull
    private InRideButtonType buttonType = InRideButtonType.CURRENT_CAR_LOCATION;

    public MapFragmentBase(Context context) {
        super(context);
    }

    public MapFragmentBase(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MapFragmentBase(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @NonNull
    public Enum<?> getButtonType() {
        return buttonType;
    }

    public void setButtonType(@NonNull InRideButtonType buttonType) {
        this.buttonType = buttonType;
        // The drawable state is recomputed after the assignment, so any state lookup made for it
        // sees the new type.
        refreshDrawableState();
    }
}
