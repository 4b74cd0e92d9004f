/*
 * Switches the active city when the rider's idle origin falls inside a service polygon that
 * belongs to a different city. run narrows state machine emissions to IdleState, takes the
 * payload's origin, drops null origins and repeated consecutive origins, and then looks up the
 * polygon for each remaining location. The update callback receives the location itself rather
 * than a city id. lifecycleState reports STARTED as the lifecycle state this delegate requires.
 */
package via.rider.features.multiple_city_env.delegates

import androidx.lifecycle.Lifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import via.rider.features.service_area.model.ServicePolygon
import via.rider.frontend.entity.location.ViaLatLng
import via.rider.statemachine.states.idle.IdleState
import via.rider.util.coroutines.CollectDelegate
import via.statemachine.State

/**
 * Collect delegate that updates the active city based on the polygon of the idle state's origin
 */
class UpdateActiveCityByPolygonDelegate(
    stateMachineStateFlow: Flow<State<*>>,
    private val updateCityCallback: ((ViaLatLng) -> Unit),
    getActiveCityIdCallback: () -> Long,
    getPolygonCallBack: (ViaLatLng) -> ServicePolygon?
) : CollectDelegate {

    private val stateFlow = stateMachineStateFlow
    private val activeCityIdCallback = getActiveCityIdCallback
    private val polygonCallback = getPolygonCallBack

    /**
     * distinctUntilChanged compares each origin with the previous one by equality, so an idle
     * state that repeats the same origin causes no second polygon lookup.
     */
    override suspend fun run(scope: CoroutineScope) {
        (
            stateFlow
                .filter { it is IdleState<*> }
                .map { it as IdleState<*> }
                .map { it.payload }
                .mapNotNull { it?.originLatLng }
        ).distinctUntilChanged().collect {
            // The active city id is read again on each emission, so for example with active city
            // 5, a polygon of city 7 triggers an update while a polygon of city 5 or a null result
            // does nothing.
            val polygon = polygonCallback(it)
            // only a location inside a polygon of another city changes the active city
            if (polygon != null && polygon.cityId != activeCityIdCallback()) {
                updateCityCallback(it)
            }
        }
    }


    fun getRequiredState(): Lifecycle.State = Lifecycle.State.STARTED

    override val lifecycleState: Lifecycle.State
        get() = getRequiredState()
}
