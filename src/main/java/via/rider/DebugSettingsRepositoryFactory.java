/*
 * Supplies the debug settings repository from FeatureModule rather than the rider module, with no
 * inputs. A null return throws NullPointerException.
 */
package via.rider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import via.rider.features.debug.settings.repository.DebugSettingsRepository;

public abstract class DebugSettingsRepositoryFactory implements Factory<DebugSettingsRepository> {
    public static DebugSettingsRepository provideDebugSettingsRepository(FeatureModule featureModule) {
        return Preconditions.checkNotNullFromProvides(featureModule.provideDebugSettingsRepository());
    }
}
