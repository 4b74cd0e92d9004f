/*
 * Passes the module's OkHttp version string through Dagger's provides null check, so a null
 * version fails when it is injected.
 */
package via.rider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * The returned string is the module's OkHttp version value.
 */
public abstract class OkHttpVersionFactory implements Factory<String> {
    public static String provideOkHttpVersion(ViaRiderModule module) {
        return Preconditions.checkNotNullFromProvides(module.provideOkHttpVersion());
    }
}
