/*
 * Returns the module's app name for a context and rejects a null name with an exception.
 */
package via.rider;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the string that the module returns as the app name for the given context.
 */
public abstract class AppNameFactory implements Factory<String> {
    /**
     * Every call asks the module again with the given context.
     */
    public static String provideAppName(ViaRiderModule module, Context context) {
        // A null from the module fails here.
        return Preconditions.checkNotNullFromProvides(module.provideAppName(context));
    }
}
