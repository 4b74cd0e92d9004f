/*
 * Gives the vehicle block a vertical orientation, so the 96 dp photo sits above the centred texts.
 */
package via.rider.components.scenes.driver;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

/**
 * The vehicle block with the photo above the texts (the default, roomy layout).
 */
public class VerticalScene extends DriverScene {

    public VerticalScene(@NonNull ViewGroup sceneRoot) {
        super(sceneRoot, LinearLayout.VERTICAL);
    }
}
