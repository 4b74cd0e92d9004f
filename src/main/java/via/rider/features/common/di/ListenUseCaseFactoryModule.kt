/*
 * Tells Hilt how to build ListenForInitialMapActivityBrowseEventUseCase in the singleton
 * component. Four of its dependencies come from the dependency graph, while the account manager
 * comes from its static instance. The provider has no scope annotation, so Dagger runs it again
 * for each injection and returns a new use case every time.
 */
package via.rider.features.common.di

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import via.rider.account.data_manager.AccountManager
import via.rider.features.common.use_case.ListenForInitialMapActivityBrowseEventUseCase
import via.rider.features.common.use_case.ReportMapActivityBrowseEventUseCase
import via.rider.features.service_area.repo.polygons.PolygonsStateHolder
import via.rider.features.timeslots.repo.TimeslotMethodsRepository
import via.rider.managers.PlusOneTypeManager

@Module
@InstallIn(SingletonComponent::class)
class ListenUseCaseFactoryModule {
    @Provides
    fun provideListenForInitialMapActivityBrowseEventUseCase(
        timeslotMethodsRepository: TimeslotMethodsRepository,
        concessionPlusOneResponseManager: PlusOneTypeManager,
        localPolygonsRepository: PolygonsStateHolder,
        reportMapActivityBrowseEventUseCase: ReportMapActivityBrowseEventUseCase,
    ): ListenForInitialMapActivityBrowseEventUseCase {
        return ListenForInitialMapActivityBrowseEventUseCase(
            AccountManager.getInstance(),
            timeslotMethodsRepository,
            concessionPlusOneResponseManager,
            localPolygonsRepository,
            reportMapActivityBrowseEventUseCase,
        )
    }
}
