package via.rider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Despite the name, the returned string is the module's SDK version value.
 */
public abstract class ApiBaseUrlFactory implements Factory<String> {
    public static String provideApiBaseUrl(ViaRiderModule module) {
        return Preconditions.checkNotNullFromProvides(module.provideSdkVersion());
    }
}
