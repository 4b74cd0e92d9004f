package via.rider.components;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;

import via.rider.model.CenteringButtonType;

/**
 * A floating map button that centers the camera; its type says on what (the rider's location, the
 * vehicle, the route) the next press centers.
 */
public class MapFragmentBase extends AppCompatImageButton {

    @NonNull
    private CenteringButtonType buttonType = CenteringButtonType.LOCATION;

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
    public CenteringButtonType getButtonType() {
        return buttonType;
    }

    public void setButtonType(@NonNull CenteringButtonType buttonType) {
        this.buttonType = buttonType;
        refreshDrawableState();
    }
}
