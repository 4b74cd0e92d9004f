package via.rider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Despite the name, the returned string is the module's OkHttp version value.
 */
public abstract class AccessTokenFactory implements Factory<String> {
    public static String provideAccessToken(ViaRiderModule module) {
        return Preconditions.checkNotNullFromProvides(module.provideOkHttpVersion());
    }
}
