/*
 * Base for component callbacks that leaves onConfigurationChanged and onLowMemory empty, so a
 * subclass writes only onTrimMemory, which stays abstract.
 */
package via.rider.util;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

import androidx.annotation.NonNull;

/**
 * Component callbacks for code that only cares about onTrimMemory: the other callbacks do nothing.
 */
public abstract class TrimMemoryCallbacks implements ComponentCallbacks2 {

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
    }

    @Override
    public void onLowMemory() {
    }
}
