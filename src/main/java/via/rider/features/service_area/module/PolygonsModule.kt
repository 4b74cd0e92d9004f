/*
 * Bundles what the polygons view model needs: three objects handed in at construction and three
 * use cases built on demand by the service area module. The companion reaches the application's
 * instance through the application context.
 */
package via.rider.features.service_area.module

import android.content.Context
import via.rider.ViaRiderApplication
import via.rider.features.service_area.mapper.ServiceAreaMapper
import via.rider.features.service_area.repo.manual_selection.ManualSelectionWhitelistsRepository
import via.rider.features.service_area.usecase.IsLocationInPermittedZone
import via.rider.features.service_area.usecase.MoveCameraAfterPointSetUseCase
import via.rider.features.service_area.usecase.UpdatePolygonBlockerByOriginLocationUseCase
import via.rider.features.service_area.viewmodel.ServiceAreaState

/**
 * What the polygons view model is built from; the application holds one instance.
 */
class PolygonsModule(
    private val polygonsUpdateDelegate: ServiceAreaState,
    private val manualSelectionRepository: ManualSelectionWhitelistsRepository,
    private val serviceAreaMapper: ServiceAreaMapper,
    private val serviceAreaModule: ServiceAreaModule,
) {
    fun getPolygonsUpdateDelegate(): ServiceAreaState = polygonsUpdateDelegate

    fun getManualSelectionRepository(): ManualSelectionWhitelistsRepository = manualSelectionRepository

    fun getServiceAreaMapper(): ServiceAreaMapper = serviceAreaMapper

    /**
     * Each of these three getters asks ServiceAreaModule for a new use case, so they work only on
     * a module built through its create method.
     */
    fun getIsLocationInPermittedZone(): IsLocationInPermittedZone =
        serviceAreaModule.getIsLocationInPermittedZone()

    fun getMoveCameraAfterPointSetUseCase(): MoveCameraAfterPointSetUseCase =
        serviceAreaModule.getMoveCameraAfterPointSetUseCase()

    fun getUpdatePolygonBlockerByOriginLocationUseCase(): UpdatePolygonBlockerByOriginLocationUseCase =
        serviceAreaModule.getUpdatePolygonBlockerByOriginLocationUseCase()

    /**
     * The application context must be the app's ViaRiderApplication, or the cast throws; any
     * context of the app leads to the same module.
     */
    companion object {
        /**
         * The application's module, reached from any context of the app.
         */
        @JvmStatic
        fun provideRepository(context: Context): PolygonsModule =
            (context.applicationContext as ViaRiderApplication).getManualSelectionModule()
    }
}
