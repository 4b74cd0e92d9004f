package via.rider.features.delete_account.di

import via.rider.features.common.repository.RiderConfigurationRepository
import via.rider.features.delete_account.repository.DeleteAccountRepository

/**
 * The repositories the delete-account flow needs, handed together to the profile screen.
 */
class DeleteAccountDi(
    val deleteAccountRepository: DeleteAccountRepository,
    val remoteRiderConfigurationRepository: RiderConfigurationRepository,
)
