/*
 * Builds the active-subservices use case by passing the five injected collaborators to the
 * module's factory method unchanged and in the same order, then returns what the module creates.
 */
package via.rider.features.subservices.module;

import android.content.res.Resources;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import via.rider.account.data_manager.AccountManager;
import via.rider.features.debug.settings.repository.DebugSettingsRepository;
import via.rider.features.subservices.repository.SubServiceSelectorRepository;
import via.rider.features.subservices.usecase.GetActiveSubServicesUseCase;
import via.rider.repository.LocalRiderConfigurationRepository;

public abstract class ProvideSubservicesUseCaseFactory implements Factory<GetActiveSubServicesUseCase> {
  public static GetActiveSubServicesUseCase provideSubservicesUseCase(
      SubServiceModule subServiceModule,
      Resources resources,
      AccountManager accountManager,
      LocalRiderConfigurationRepository localRiderConfigurationRepository,
      SubServiceSelectorRepository subServiceSelectorRepository,
      DebugSettingsRepository debugSettingsRepository) {
    // The null check turns a null use case from the module into an immediate NullPointerException
    // at injection time, before anything can call it.
    return Preconditions.checkNotNullFromProvides(
        subServiceModule.provideGetActiveSubServicesUseCase(
            resources,
            accountManager,
            localRiderConfigurationRepository,
            subServiceSelectorRepository,
            debugSettingsRepository));
  }

}
