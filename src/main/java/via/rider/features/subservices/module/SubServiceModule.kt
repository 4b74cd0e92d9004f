/*
 * Registers application-wide singletons for the sub service feature: the mapper, both selector
 * repositories and the active sub services use case. Each provider runs once per singleton
 * component. Every injection point therefore shares one instance, and so shares one in-memory
 * selection flow in the selector repository.
 */
package via.rider.features.subservices.module

import android.content.res.Resources
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import ridewithvia.RMVOnDemand.R
import via.rider.ViaRiderApplication
import via.rider.account.data_manager.AccountManager
import via.rider.features.debug.settings.repository.DebugSettingsRepository
import via.rider.features.subservices.mapper.SubServiceMapper
import via.rider.features.subservices.repository.LegacySubServiceSelectorRepository
import via.rider.features.subservices.repository.SubServiceSelectorRepository
import via.rider.features.subservices.usecase.GetActiveSubServicesUseCase
import via.rider.repository.LocalRiderConfigurationRepository

@Module
@InstallIn(SingletonComponent::class)
internal class SubServiceModule {

    @Provides
    @Singleton
    fun provideSubServiceMapper(): SubServiceMapper {
        return SubServiceMapper()
    }

    @Provides
    @Singleton
    fun provideSubServiceSelectorRepository(): SubServiceSelectorRepository {
        // Both repositories get the application from its static instance rather than from an
        // injected context, so that instance must exist before these providers run.
        val viaRiderApplication = ViaRiderApplication.getInstance()
        return SubServiceSelectorRepository(viaRiderApplication)
    }

    @Provides
    @Singleton
    fun provideLegacySubServiceSelectorRepository(): LegacySubServiceSelectorRepository {
        val viaRiderApplication = ViaRiderApplication.getInstance()
        return LegacySubServiceSelectorRepository(viaRiderApplication)
    }

    /**
     * The use case receives the default dev override as a plain string, read once from resources
     * when the use case is created. A dev override preference equal to that string is treated as
     * no override.
     */
    @Provides
    @Singleton
    fun provideGetActiveSubServicesUseCase(
        resources: Resources,
        accountManager: AccountManager,
        configurationRepository: LocalRiderConfigurationRepository,
        subServiceSelectorRepository: SubServiceSelectorRepository,
        devSettingsRepository: DebugSettingsRepository
    ): GetActiveSubServicesUseCase =
        GetActiveSubServicesUseCase(
            defaultDevOverrideSubService = resources.getString(R.string.default_sub_service),
            accountManager = accountManager,
            configurationRepository = configurationRepository,
            subServiceSelectorRepository = subServiceSelectorRepository,
            devSettingsRepository = devSettingsRepository
        )

}
