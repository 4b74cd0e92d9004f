/*
 * Tells Hilt how to build the account singletons: an AccountManager backed by AccountRepository, a
 * DeleteAccountRepository that takes that same AccountManager, and a LogOutUseCase. All three are
 * scoped to the singleton component, so every injection point shares one instance of each for the
 * app's lifetime.
 */
package via.rider.account

import android.content.Context
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import via.rider.account.data_manager.AccountManager
import via.rider.account.data_manager.AccountRepository
import via.rider.account.use_case.LogOutUseCase
import via.rider.features.city.CityManager
import via.rider.features.delete_account.repository.DeleteAccountRepository
import via.rider.features.service_area.repo.polygons.PolygonsStateHolder
import via.rider.repository.CredentialsRepository
import via.rider.util.ClientInfoProvider

@Module
@InstallIn(SingletonComponent::class)
class AccountModule {

    @Provides
    @Singleton
    fun provideAccountManager(
        @ApplicationContext appContext: Context,
        credentialsRepository: CredentialsRepository,
        cityManager: CityManager,
        clientUtil: ClientInfoProvider
    ): AccountManager =
        AccountRepository(appContext, credentialsRepository, cityManager, clientUtil)

    /**
     * Needs the AccountManager provided above, so Hilt builds that first and passes in the same
     * singleton. The return type is inferred as DeleteAccountRepository, which is the type bound
     * here.
     */
    @Provides
    @Singleton
    fun provideDeleteAccountRepository(
        credentialsRepository: CredentialsRepository,
        cityManager: CityManager,
        clientUtil: ClientInfoProvider,
        accountManager: AccountManager
    ) = DeleteAccountRepository(credentialsRepository, cityManager, clientUtil, accountManager)

    @Provides
    @Singleton
    fun provideLogOutUseCase(
        @ApplicationContext appContext: Context,
        localPolygonsRepository: PolygonsStateHolder
    ): LogOutUseCase = LogOutUseCase(appContext, localPolygonsRepository)
}
