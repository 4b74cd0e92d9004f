/*
 * Each provide method builds a new instance from its arguments alone, and the factories call these
 * methods. The objects form a chain: the storage feeds the mapper provider, and the use case takes
 * both the types repository and that mapper provider.
 */
package via.rider.features.poi.di

import android.content.SharedPreferences
import com.google.gson.Gson
import via.rider.features.poi.GetPoiTypesUseCase
import via.rider.features.poi.mapper.PoiGeoTypesMapper
import via.rider.features.poi.repository.PoiMapperProvider
import via.rider.features.poi.repository.PoiRemoteDataSource
import via.rider.features.poi.repository.PoiRemoteDataSourceImpl
import via.rider.features.poi.repository.PoiTypesCacheImpl
import via.rider.features.poi.repository.PoiTypesRepository
import via.rider.features.poi.repository.PoiTypesStorage
import via.rider.features.subservices.usecase.GetActiveSubServicesUseCase
import via.rider.repository.CredentialsRepository
import via.rider.repository.LocalFeatureToggleRepository

/**
 * How the POI sources of the singleton graph are built.
 */
class PoiModule {

    fun providePoiTypesStorage(sharedPreferences: SharedPreferences, gson: Gson): PoiTypesStorage =
        PoiTypesStorage(sharedPreferences, gson)

    /**
     * Callers see only the PoiMapperProvider type, not the PoiTypesCacheImpl behind it.
     */
    fun providePoiMapperProvider(poiTypesStorage: PoiTypesStorage): PoiMapperProvider =
        PoiTypesCacheImpl(poiTypesStorage)

    /**
     * Each repository gets its own new PoiGeoTypesMapper.
     */
    fun providePoiTypesRepository(credentialsRepository: CredentialsRepository): PoiTypesRepository =
        PoiTypesRepository(credentialsRepository, PoiGeoTypesMapper())

    /**
     * Each GetPoiTypesUseCase owns a background scope, so every instance built here runs its
     * fetches in a separate scope.
     */
    fun provideGetPoiTypesUseCase(
        featureToggleRepository: LocalFeatureToggleRepository,
        poiTypesRepository: PoiTypesRepository,
        poiMapperProvider: PoiMapperProvider,
    ): GetPoiTypesUseCase = GetPoiTypesUseCase(featureToggleRepository, poiTypesRepository, poiMapperProvider)

    /**
     * Callers see only the PoiRemoteDataSource type of this implementation.
     */
    fun providePoiDataSource(
        credentialsRepository: CredentialsRepository,
        getActiveSubServicesUseCase: GetActiveSubServicesUseCase,
    ): PoiRemoteDataSource = PoiRemoteDataSourceImpl(credentialsRepository, getActiveSubServicesUseCase)
}
