package via.rider.features.service_area.module

import via.rider.features.service_area.viewmodel.ServiceAreaState
import via.rider.features.service_area.viewmodel.ServiceAreaStateImpl

/**
 * Holds the one [ServiceAreaState] of the app: the loaded service area and the polygons derived
 * from it, shared by the polygons view model, the state machine handlers and the map. Every
 * accessor returns the same instance.
 */
object PolygonsUpdateDelegateModule {
    private val delegate: ServiceAreaState by lazy { ServiceAreaStateImpl() }

    @JvmStatic
    fun providePolygonsUpdateDelegate(): ServiceAreaState = delegate

    @JvmStatic
    fun getPolygonsUpdateDelegate(): ServiceAreaState = delegate

    @JvmStatic
    fun provideDelegate(): ServiceAreaState = delegate

    @JvmStatic
    fun getDelegate(): ServiceAreaState = delegate

    @JvmStatic
    fun providePolygonsListDelegate(): ServiceAreaState = delegate

    @JvmStatic
    fun getInstance(): ServiceAreaState = delegate

    @JvmStatic
    fun current(): ServiceAreaState = delegate
}
