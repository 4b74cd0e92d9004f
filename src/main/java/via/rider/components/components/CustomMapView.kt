/*
 * Extends the map view with flow-based plumbing. A filter passes only visible polygon models that
 * have polygons, and a mapper turns each model into holes cut for the map's current visible
 * bounds. A collector then writes those holes onto a map polygon only when they differ. A separate
 * path combines the drawer screen with two sub-services flags and moves the Google watermark up
 * only when all three hold. Coroutine work is launched on the view's scope.
 */
package via.rider.components.components

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.google.android.gms.maps.model.Polygon
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import ridewithvia.RMVOnDemand.R
import via.rider.controllers.controllers.RideMapBounds
import via.rider.controllers.controllers.getPolygonHolesForShownArea
import via.rider.features.common.drawer.DrawerRouter
import via.rider.features.common.drawer.DrawerScreen
import via.rider.features.home_search_screen.HomeSearchDrawerScreen
import via.rider.features.subservices.SubServicesViewModel
import via.rider.infra.utils.ListUtils
import via.rider.model.ShownAreaPolygons
import via.rider.uimodel.PolygonUIModel

class CustomMapView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : MapView(context, attrs, defStyleAttr) {
    /** Whether the geodesic line between two booking markers is drawn. */
    enum class GeodesicLineAction {
        SHOW,
        HIDE,
    }

    /**
     * The getter builds a new lambda on every read, and that lambda ignores its model and only
     * logs.
     */
    private val polygonUiModelChanged: suspend (model: PolygonUIModel) -> Unit
        get() {
            return { model ->
                logger.info("invalidate holes; polygon UI model changed")
            }
        }

    private object HolesUpdater : FlowCollector<Pair<ShownAreaPolygons, Polygon>> {
        override suspend fun emit(value: Pair<ShownAreaPolygons, Polygon>) {
            updateHoles(value)
        }

        private suspend fun updateHoles(pair: Pair<ShownAreaPolygons, Polygon>) {
            // Inside the nested with blocks, holes resolves to the Polygon (the innermost
            // receiver), while polygons resolves to the ShownAreaPolygons.
            with(pair.first) {
                with(pair.second) {
                    // Assignment is skipped when ListUtils.safeEquals finds both lists equal, so a
                    // repeated emission leaves the polygon as it is.
                    if (!ListUtils.safeEquals(holes, polygons)) {
                        logger.info("invalidate holes; invalidating; number of holes: ${polygons.size}")
                        holes = polygons
                    }
                }
            }
        }
    }

    private class VisibleModelFilter(
        private val upstream: Flow<PolygonUIModel>
    ) : Flow<PolygonUIModel> {
        override suspend fun collect(collector: FlowCollector<PolygonUIModel>) {
            // Drops hidden models and models with an empty polygon list, so the hole mapping only
            // sees data it can draw.
            upstream.filter {
                it.isVisible && it.polygons.isNotEmpty()
            }.collect(collector)
        }
    }

    private inner class HoleMapper(
        private val upstream: Flow<Pair<PolygonUIModel, *>>,
        private val view: CustomMapView
    ) : Flow<ShownAreaPolygons> {
        override suspend fun collect(collector: FlowCollector<ShownAreaPolygons>) {
            // Only the first element of each pair is used. Visible bounds are recomputed for every
            // element from the map and display, and the non-null assertion makes a missing bounds
            // result end the collection with an exception.
            upstream.map {
                val model = it.first
                logger.info("invalidate holes; mapping the UI model into holes")
                val bounds = RideMapBounds().computeVisibleBounds(view.googleMap, view.display)!!
                logger.info("invalidate holes; visible bounds: $bounds")
                RideMapBounds().getPolygonHolesForShownArea(
                    permittedAreas = model.holes,
                    visibleRegionBounds = bounds,
                    polylineBounds = model.polylines
                )
            }.collect(collector)
        }
    }

    /**
     * Sink for the combined sub-services flow. The work happens inside the combine transform, so
     * each Unit that arrives here is discarded.
     */
    private object SubServicesStateCollector : FlowCollector<Unit> {
        override suspend fun emit(value: Unit) {
            onUnitEmitted(value)
        }

        private suspend fun onUnitEmitted(unit: Unit) {
        }
    }

    private suspend fun onSubServicesButtonStateChanged(
        screen: DrawerScreen,
        buttonExpanded: Boolean,
        multiSubServiceAvailable: Boolean
    ) {
        logger.debug("SubServicesButtonState changed")

        val googleLogo = mapView?.findViewWithTag<View>("GoogleWatermark")
        if (googleLogo != null) {
            // Example: on HomeSearchDrawerScreen, with the button expanded and several
            // sub-services available, the bottom margin stays spacer_64. If any of the three is
            // false, it drops to 0. The start margin is spacer_16 either way.
            var bottomMargin = resources.getDimension(R.dimen.spacer_64).toInt()
            val startMargin = resources.getDimension(R.dimen.spacer_16).toInt()
            val condition = screen is HomeSearchDrawerScreen && buttonExpanded && multiSubServiceAvailable

            if (!condition) bottomMargin = 0

            logger.debug("Modifying GoogleLogo bottomMargin: $bottomMargin")
            (googleLogo.layoutParams as RelativeLayout.LayoutParams).apply {
                // The cast requires the watermark's parent to supply RelativeLayout params.
                // Assigning the params back afterwards makes the view apply the new margins.
                this.bottomMargin = bottomMargin
                marginStart = startMargin
            }.also { googleLogo.layoutParams = it }

        } else logger.warning("GoogleLogo not found")
    }

    private suspend fun observeSubServicesButtonState(
        drawerRouter: DrawerRouter,
        subServicesViewModel: SubServicesViewModel
    ) {
        logger.debug("Observing SubServicesButtonState")

        // combine waits until all three flows have emitted once, then reruns the handler on each
        // new value from any of them. collect suspends for as long as the flows keep emitting.
        combine(
            drawerRouter.drawerScreen,
            subServicesViewModel.subServiceButtonExpanded,
            subServicesViewModel.multiSubServiceAvailable
        ) { t1, t2, t3 ->
            onSubServicesButtonStateChanged(t1, t2, t3)
        }.collect(
            SubServicesStateCollector
        )
    }

    // Lets the dimensions data source react to a change of the map's dimensions
    private suspend fun onDimensionsChanged() {
        dimensionsDataSource.refresh()
    }

    private fun runInScope(action: suspend () -> Unit) {
        // Returns at once. The action runs as a child of the view's scope and is cancelled with
        // it.
        scope.launch { action() }
    }

}
