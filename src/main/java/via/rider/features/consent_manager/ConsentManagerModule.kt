/*
 * Builds the consent-status objects by hand. The repository is given the account manager from
 * AccountManager.get(). The register use case takes whatever repository the caller passes, so
 * callers chain the first method's result into the second.
 */
package via.rider.features.consent_manager

import via.rider.account.data_manager.AccountManager
import via.rider.features.consent_manager.usecase.RegisterConsentStatusUseCase
import via.rider.repository.RiderConsentStatusRepository

class ConsentManagerModule {

    fun provideRiderConsentStatusRepository(): RiderConsentStatusRepository =
        RiderConsentStatusRepository(
            accountManager = AccountManager.get()
        )

    fun provideRegisterConsentStatusUseCase(
        riderConsentStatusRepository: RiderConsentStatusRepository
    ): RegisterConsentStatusUseCase =
        RegisterConsentStatusUseCase(
            riderConsentStatusRepository = riderConsentStatusRepository
        )

}
