/*
 * Applies each View visibility constant from updateDrawerContainerVisibility directly to the
 * drawer container. The constant is GONE or VISIBLE.
 */
package via.rider.activities

import kotlinx.coroutines.flow.FlowCollector

class DrawerVisibilityCollector(
    private val mapActivity: MapActivity
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        onVisibilityChanged(value)
    }

    private suspend fun onVisibilityChanged(value: Int) {
        mapActivity.binding.drawerContainer.visibility = value
    }
}
