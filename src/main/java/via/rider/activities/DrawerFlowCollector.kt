/*
 * Keeps the side drawer and the zone polygons in line with the current drawer screen. While the
 * router reports a visible drawer, the side drawer is locked closed. In that case the trip details
 * screen hides the polygons and the Hidden screen shows them again. Each toggle runs only when the
 * current polygon model says the polygons are in the opposite state, and a null model changes
 * nothing. When no drawer is visible, the side drawer is unlocked and the polygons are left
 * untouched.
 */
package via.rider.activities

import androidx.drawerlayout.widget.DrawerLayout
import kotlinx.coroutines.flow.FlowCollector
import via.rider.components.ViaDrawerLayout
import via.rider.features.common.drawer.DrawerRouter
import via.rider.features.common.drawer.DrawerScreen
import via.rider.features.trip_details.ui.TripDetailsDrawerScreen

internal class DrawerFlowCollector(
    private val drawerRouter: DrawerRouter,
    private val drawerLayout: ViaDrawerLayout,
    private val mapActivity: MapActivity,
) : FlowCollector<DrawerScreen> {
    override suspend fun emit(value: DrawerScreen) {
        onDrawerScreen(value)
    }


    suspend fun onDrawerScreen(drawerScreen: DrawerScreen) {
        if (drawerRouter.isDrawerVisible()) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
            if (drawerScreen is TripDetailsDrawerScreen) {
                mapActivity.polygonsViewModel.uiModelFlow.value?.let { showZones ->
                    if (showZones.isVisible) {
                        mapActivity.polygonsViewModel.togglePolygonsVisibility(false)
                    }
                }
            } else if (drawerScreen is DrawerScreen.Hidden) {
                mapActivity.polygonsViewModel.uiModelFlow.value?.let { showZones ->
                    if (!showZones.isVisible) {
                        mapActivity.polygonsViewModel.togglePolygonsVisibility(true)
                    }
                }
            }
        } else {
            // The polygons are not restored here; they become visible again only through the
            // Hidden screen branch above.
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
        }
    }
}
