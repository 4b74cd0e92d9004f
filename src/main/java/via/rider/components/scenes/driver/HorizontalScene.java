/*
 * Gives the vehicle block a horizontal orientation, so the 56 dp photo sits beside the
 * start-aligned texts.
 */
package via.rider.components.scenes.driver;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

/**
 * The vehicle block with the photo beside the texts (the compact layout used while scanning).
 */
public class HorizontalScene extends DriverScene {

    public HorizontalScene(@NonNull ViewGroup sceneRoot) {
        super(sceneRoot, LinearLayout.HORIZONTAL);
    }
}
