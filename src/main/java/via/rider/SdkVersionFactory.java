/*
 * Passes the module's SDK version string through Dagger's provides null check, so a null version
 * fails when it is injected.
 */
package via.rider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * The returned string is the module's SDK version value.
 */
public abstract class SdkVersionFactory implements Factory<String> {
    public static String provideSdkVersion(ViaRiderModule module) {
        return Preconditions.checkNotNullFromProvides(module.provideSdkVersion());
    }
}
