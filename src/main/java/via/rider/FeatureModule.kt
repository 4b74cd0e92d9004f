/*
 * Creates the tenant repository from a given context and the debug settings repository from the
 * running application.
 */
package via.rider

import android.content.Context
import via.rider.features.debug.settings.repository.DebugSettingsRepository
import via.rider.features.tenant.TenantRepository
import via.rider.features.tenant.TenantRepositoryImpl

/**
 * Feature-level singletons that need nothing but the application: the tenant the app belongs to
 * and the debug settings.
 */
class FeatureModule {

    /**
     * A new TenantRepositoryImpl is made on every call; any sharing is up to the caller.
     */
    fun provideTenant(context: Context): TenantRepository = TenantRepositoryImpl(context)

    /**
     * The debug settings live in the application's default preferences.
     */
    fun provideDebugSettingsRepository(): DebugSettingsRepository =
        DebugSettingsRepository(ViaRiderApplication.getInstance())
}
