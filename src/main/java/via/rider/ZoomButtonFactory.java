/*
 * Provides ZoomButtonState from the module's zoom button feature method, built with a Context. A
 * null state throws NullPointerException during provision.
 */
package via.rider;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import via.rider.features.zoom_button.ZoomButtonState;

public abstract class ZoomButtonFactory implements Factory<ZoomButtonState> {
    public static ZoomButtonState provideZoomButton(ViaRiderModule module, Context context) {
        return Preconditions.checkNotNullFromProvides(module.provideZoomButtonFeature(context));
    }
}
