/*
 * The dependency graph calls this static entry point for the consent status use case: the module
 * builds it from the rider's consent status repository, and a null result from the module throws
 * instead of being injected.
 */
package via.rider.features.consent_manager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import via.rider.features.consent_manager.usecase.RegisterConsentStatusUseCase;
import via.rider.repository.RiderConsentStatusRepository;

/**
 * Factory for the use case that watches the rider's analytics consent; the module builds it.
 */
public abstract class RegisterConsentStatusUseCaseFactory implements Factory<RegisterConsentStatusUseCase> {
  public static RegisterConsentStatusUseCase provideRegisterConsentStatusUseCase(ConsentManagerModule instance,
      RiderConsentStatusRepository riderConsentStatusRepository) {
    return Preconditions.checkNotNullFromProvides(instance.provideRegisterConsentStatusUseCase(riderConsentStatusRepository));
  }
}
