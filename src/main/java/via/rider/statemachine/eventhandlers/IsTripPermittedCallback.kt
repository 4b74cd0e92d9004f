/*
 * Shared singleton that can be passed wherever a polygon-model callback is required.
 */
package via.rider.statemachine.eventhandlers

import via.rider.uimodel.PolygonUIModel

private object IsTripPermittedCallback : Function1<PolygonUIModel, Unit> {
    override fun invoke(it: PolygonUIModel) {
        // No-op callback
    }

}
