/*
 * Provides the module's Gson instance as a Dagger binding, and a null Gson throws
 * NullPointerException.
 */
package via.rider;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class GsonFactory implements Factory<Gson> {
    public static Gson provideGson(ViaRiderModule module) {
        return Preconditions.checkNotNullFromProvides(module.provideGson());
    }
}
