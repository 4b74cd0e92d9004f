/*
 * Logs each MapElements value and then passes it, null included, to the map view. A non-null value
 * is serialized to JSON with the given Gson, and its markers, polylines and arcs are logged at
 * verbose level. A null value gets a single debug line.
 */
package via.rider.activities

import com.google.gson.Gson
import kotlinx.coroutines.flow.FlowCollector
import via.rider.components.components.CustomMapView
import via.rider.features.map.MapElements

internal class MapElementsCollector(
    private val gson: Gson,
    private val customMapView: CustomMapView,
) : FlowCollector<MapElements?> {
    override suspend fun emit(value: MapElements?) {
        onMapElements(value)
    }

    suspend fun onMapElements(mapElements: MapElements?) {
        if(mapElements == null) {
            MapActivity.logger.debug("Latest Map Elements Emitted: null")
        } else {
            val logger = MapActivity.logger
            // The JSON strings are built before the logger is called, so serialization runs on
            // every emission whatever the log level.
            logger.verbose("Latest Map Markers Emitted: ${gson.toJson(mapElements.markers)}")
            logger.verbose("Latest Map Polylines Emitted: ${gson.toJson(mapElements.polylines)}")
            logger.verbose("Latest Map Arcs Emitted: ${gson.toJson(mapElements.arcs)}")
        }
        // This runs after the logging in both branches, so a null value is also handed to the map
        // view.
        customMapView.setMapElements(mapElements)
    }
}
