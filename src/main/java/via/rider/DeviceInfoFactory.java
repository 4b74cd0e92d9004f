package via.rider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import via.rider.util.PermissionsHelper;

/**
 * The provider is named for device info but returns the permissions helper.
 */
public abstract class DeviceInfoFactory implements Factory<PermissionsHelper> {
    public static PermissionsHelper provideDeviceInfo(ViaRiderModule module) {
        // A null from the module fails here.
        return Preconditions.checkNotNullFromProvides(module.providePermissionsHelper());
    }
}
