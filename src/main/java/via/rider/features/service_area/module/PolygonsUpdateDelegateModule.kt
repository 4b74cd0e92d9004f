/*
 * Creates the shared state on first access and keeps it for the life of the process. The many
 * accessors differ only in name, and the nested view reads through to the same state.
 */
package via.rider.features.service_area.module

import kotlinx.coroutines.flow.StateFlow
import via.rider.features.service_area.model.ServiceAreaModel
import via.rider.features.service_area.model.ServicePolygon
import via.rider.features.service_area.viewmodel.ServiceAreaState
import via.rider.features.service_area.viewmodel.ServiceAreaStateImpl

/**
 * Holds the one [ServiceAreaState] of the app: the loaded service area and the polygons derived
 * from it, shared by the polygons view model, the state machine handlers and the map. Every
 * accessor returns the same instance.
 */
object PolygonsUpdateDelegateModule {
    /**
     * lazy is synchronized by default, so even concurrent first calls create only one instance.
     */
    private val sharedDelegate: ServiceAreaState by lazy { ServiceAreaStateImpl() }

    @JvmStatic
    fun providePolygonsUpdateDelegate(): ServiceAreaState = sharedDelegate

    @JvmStatic
    fun getPolygonsUpdateDelegate(): ServiceAreaState = sharedDelegate

    @JvmStatic
    fun provideDelegate(): ServiceAreaState = sharedDelegate

    @JvmStatic
    fun getDelegate(): ServiceAreaState = sharedDelegate

    @JvmStatic
    fun providePolygonsListDelegate(): ServiceAreaState = sharedDelegate

    @JvmStatic
    fun getInstance(): ServiceAreaState = sharedDelegate

    @JvmStatic
    fun current(): ServiceAreaState = sharedDelegate

    /**
     * A new view object on each call, but it wraps the shared state, so all views see the same
     * data.
     */
    @JvmStatic
    fun serviceAreaModel(): ServiceAreaModelView = ServiceAreaModelView(sharedDelegate)

    /**
     * The service-area view of the shared state the geo checks read, as the permitted-zone check
     * ([via.rider.features.service_area.usecase.IsLocationInPermittedZone]) reads it: the blocked
     * polygons (those a ride from the set origin may not reach; none before an origin is set), the
     * latest loaded model, and the polygons of the selected sub service, which a point not blocked
     * falls back to.
     */
    class ServiceAreaModelView(private val state: ServiceAreaState) {
        // Reads the state on every call and copies nothing, so the lists follow the state's latest
        // update.
        fun allPolygons(): List<ServicePolygon> = state.subservicePolygons

        // Returns the state's flow itself, so a collector receives every later model.
        fun polygonsLiveData(): StateFlow<ServiceAreaModel?> = state.serviceAreaModelFlow

        fun fallbackPolygons(): List<ServicePolygon> = state.polygons
    }
}
