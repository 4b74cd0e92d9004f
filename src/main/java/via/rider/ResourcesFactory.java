/*
 * Provides Resources by calling a module method with the Context, rather than reading them from
 * the Context here; a null result throws.
 */
package via.rider;

import android.content.Context;
import android.content.res.Resources;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class ResourcesFactory implements Factory<Resources> {
    public static Resources provideResources(ViaRiderModule module, Context context) {
        return Preconditions.checkNotNullFromProvides(module.provideLokaliseResources(context));
    }
}
