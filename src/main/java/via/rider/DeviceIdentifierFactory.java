/*
 * Supplies the device identifier string the module derives from a context.
 */
package via.rider;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Holds no state; only the static method does work.
 */
public abstract class DeviceIdentifierFactory implements Factory<String> {
  public static String provideDeviceIdentifier(ViaRiderModule instance, Context param) {
    // The provider must not return null. Preconditions throws on null rather than injecting it.
    return Preconditions.checkNotNullFromProvides(instance.provideDeviceIdentifier(param));
  }
}
