/*
 * The provide methods need no setup, but the polygon use cases read five lateinit fields that only
 * create fills, so they work only on the instance create built. Each use case getter builds a new
 * object over the shared state, and the camera use case gets its own permitted-zone check. The
 * companion keeps the last instance create made in a volatile field for getInstance.
 */
package via.rider.features.service_area.module

import android.content.SharedPreferences
import com.google.gson.Gson
import via.rider.account.data_manager.AccountManager
import via.rider.features.city.CityManagerImpl
import via.rider.features.service_area.mapper.ServiceAreaMapper
import via.rider.features.service_area.repo.polygons.PolygonsCache
import via.rider.features.service_area.repo.polygons.PolygonsStateHolder
import via.rider.features.service_area.usecase.GetPolygonByLocation
import via.rider.features.service_area.usecase.GetPolygonsUseCase
import via.rider.features.service_area.usecase.IsLocationInPermittedZone
import via.rider.features.service_area.usecase.MoveCameraAfterPointSetUseCase
import via.rider.features.service_area.usecase.UpdatePolygonBlockerByOriginLocationUseCase
import via.rider.features.service_area.viewmodel.ServiceAreaState
import via.rider.features.subservices.repository.SubServiceSelectorRepository

/**
 * Service area wiring. The injected graph uses the provide methods; the application builds its
 * own instance once with [create], from which the polygon use cases of the map are made.
 */
class ServiceAreaModule {
    /**
     * Reading any of these before create has set it throws UninitializedPropertyAccessException,
     * which is all a plain constructor call leaves.
     */
    private lateinit var polygonsUpdateDelegate: ServiceAreaState
    private lateinit var cityRepository: CityManagerImpl
    private lateinit var getPolygonByLocation: GetPolygonByLocation
    private lateinit var subServiceSelectorRepository: SubServiceSelectorRepository
    private lateinit var accountManager: AccountManager

    /**
     * Returns the process-wide mapper, so every injection point shares one.
     */
    fun provideServiceAreaMapper(): ServiceAreaMapper = ServiceAreaMapperModule.provideServiceAreaMapper()

    /**
     * Each call makes a new cache, and the next method a new holder; whether they are shared is up
     * to the graph that calls them.
     */
    fun provideServiceAreaPolygonsCache(sharedPreferences: SharedPreferences, gson: Gson): PolygonsCache =
        PolygonsCache(sharedPreferences, gson)

    fun provideServiceAreaPolygonsRepository(polygonsCache: PolygonsCache): PolygonsStateHolder =
        PolygonsStateHolder(polygonsCache)

    fun getPolygonsUpdateDelegate(): ServiceAreaState = polygonsUpdateDelegate

    /**
     * A new check on each call, holding only the shared state.
     */
    fun getIsLocationInPermittedZone(): IsLocationInPermittedZone =
        IsLocationInPermittedZone(polygonsUpdateDelegate)

    /**
     * Builds a fresh permitted-zone check for the camera use case over the same shared state.
     */
    fun getMoveCameraAfterPointSetUseCase(): MoveCameraAfterPointSetUseCase =
        MoveCameraAfterPointSetUseCase(
            polygonsUpdateDelegate,
            getPolygonByLocation,
            cityRepository,
            getIsLocationInPermittedZone(),
        )

    fun getUpdatePolygonBlockerByOriginLocationUseCase(): UpdatePolygonBlockerByOriginLocationUseCase =
        UpdatePolygonBlockerByOriginLocationUseCase(
            polygonsUpdateDelegate,
            subServiceSelectorRepository,
            accountManager,
        )

    /**
     * The polygons use case of the injected graph, which fetches the service area and keeps it
     * cached.
     */
    fun getServiceAreaRepository(): GetPolygonsUseCase = ServiceAreaEntryPoint.getInstance().getGetPolygonsUseCase()

    companion object {
        // Volatile, so a thread calling getInstance sees the module as soon as create publishes
        // it.
        @Volatile
        private var instance: ServiceAreaModule? = null

        /**
         * Builds the application's module and keeps it for [getInstance].
         */
        @JvmStatic
        fun create(
            polygonsUpdateDelegate: ServiceAreaState,
            cityRepository: CityManagerImpl,
            getPolygonByLocation: GetPolygonByLocation,
            subServiceSelectorRepository: SubServiceSelectorRepository,
            accountManager: AccountManager,
        ): ServiceAreaModule =
            ServiceAreaModule().also {
                it.polygonsUpdateDelegate = polygonsUpdateDelegate
                it.cityRepository = cityRepository
                it.getPolygonByLocation = getPolygonByLocation
                it.subServiceSelectorRepository = subServiceSelectorRepository
                it.accountManager = accountManager
                // Published only after all five fields are set, so getInstance never hands out a
                // half-filled module; a second create replaces the instance.
                instance = it
            }

        /**
         * The module built by [create]; the application creates it in onCreate.
         */
        @JvmStatic
        fun getInstance(): ServiceAreaModule =
            checkNotNull(instance) { "ServiceAreaModule.create was not called" }
    }
}
