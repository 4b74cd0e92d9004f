/*
 * Builds the timeslot repositories and the origin change use case for the singleton graph. Both
 * repositories take the credentials repository and the client info provider. The timeslot methods
 * repository and the use case also share the prescheduling timeslots repository they are given.
 */
package via.rider.features.timeslots.di

import via.rider.features.city.CityManager
import via.rider.features.timeslots.repo.PrescheduledTimeslotsRepository
import via.rider.features.timeslots.repo.TimeslotMethodsRepository
import via.rider.features.timeslots.repo.TimeslotMethodsRepositoryImpl
import via.rider.features.timeslots.repo.TimeslotsApiClient
import via.rider.features.timeslots.usecase.OriginChangeUseCase
import via.rider.repository.CredentialsRepository
import via.rider.repository.LocalFeatureToggleRepository
import via.rider.features.common.repository.OriginDestinationRepository
import via.rider.repository.PreschedulingTimeslotsRepository
import via.rider.util.ClientInfoProvider

/**
 * How the timeslot sources of the singleton graph are built.
 */
class TimeslotsModule {

    /**
     * Callers asking for the PrescheduledTimeslotsRepository interface get a TimeslotsApiClient,
     * which runs the request with the credentials and client info.
     */
    fun providePrescheduledTimeslotsRepository(
        credentialsRepository: CredentialsRepository,
        clientUtil: ClientInfoProvider,
    ): PrescheduledTimeslotsRepository = TimeslotsApiClient(credentialsRepository, clientUtil)

    /**
     * The implementation also gets the prescheduling timeslots repository, the same one the use
     * case below receives.
     */
    fun provideTimeslotMethodsRepository(
        credentialsRepository: CredentialsRepository,
        clientUtil: ClientInfoProvider,
        preschedulingTimeslotsRepository: PreschedulingTimeslotsRepository,
    ): TimeslotMethodsRepository =
        TimeslotMethodsRepositoryImpl(credentialsRepository, clientUtil, preschedulingTimeslotsRepository)

    /**
     * Arguments are passed by position, so a change to the order of the OriginChangeUseCase
     * constructor parameters must be made here as well.
     */
    fun provideOriginChangeUseCase(
        cityManager: CityManager,
        originDestinationRepository: OriginDestinationRepository,
        timeslotMethodsRepository: TimeslotMethodsRepository,
        localFeatureToggleRepository: LocalFeatureToggleRepository,
        preschedulingTimeslotsRepository: PreschedulingTimeslotsRepository,
    ): OriginChangeUseCase =
        OriginChangeUseCase(
            cityManager,
            originDestinationRepository,
            timeslotMethodsRepository,
            localFeatureToggleRepository,
            preschedulingTimeslotsRepository,
        )
}
