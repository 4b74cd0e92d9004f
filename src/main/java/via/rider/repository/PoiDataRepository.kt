/*
 * Keeps process-wide, in-memory state for map points of interest: POI entities split by whether
 * they are drawn on the map, the markers drawn for them, location lists used to classify markers,
 * and icon caches. Lookups are keyed by LatLng equality, so a position must match a stored
 * coordinate exactly; only the 50-meter nearby search tolerates distance. updatePoiElements fills
 * the entity maps, and removeAllMarkers clears markers and entities but leaves the location lists
 * and icon caches untouched.
 */
package via.rider.repository

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.text.TextUtils
import androidx.compose.runtime.internal.StabilityInferred
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.maps.android.SphericalUtil
import java.io.Serializable
import java.util.concurrent.CopyOnWriteArrayList
import via.rider.components.map.MarkerBitmapBuilder
import via.rider.controllers.googlemap.MapMarkerIcons.MarkerIconKey
import via.rider.infra.utils.ObjectUtils
import via.rider.repository.entities.PoiEntity

@StabilityInferred(parameters = 0)
object PoiDataRepository {
    /**
     * POIs flagged isOnMap, keyed by coordinates; a later entity at the same LatLng replaces the
     * earlier one.
     */
    val mapPoiEntities = HashMap<LatLng, PoiEntity>()
    /**
     * POIs not flagged isOnMap; read only through PoiBitmapFactory.getPoiEntity, after the on-map
     * map.
     */
    private val notOnMapPoiEntities = HashMap<LatLng, PoiEntity>()
    /**
     * Drawn markers keyed by position; removeMarker relies on marker.position still equalling the
     * key it was stored under.
     */
    val poiMarkers = HashMap<LatLng, Marker>()

    private var visibleRegion: LatLngBounds? = null

    /**
     * Copy-on-write, so readers such as isMarkerPoi work on a snapshot while other threads modify
     * the list.
     */
    val poiLocationsInVisibleRegion: MutableList<LatLng> = CopyOnWriteArrayList()

    val textPoiLocationsInVisibleRegion: ArrayList<LatLng> = ArrayList()

    val mergedMarkersLocations: MutableList<LatLng> = CopyOnWriteArrayList()
    val poiColoredIconBitmapDescriptorMap: MutableMap<MarkerIconKey, BitmapDescriptor> =
        HashMap()
    val colorToBitmapDescriptorMap: MutableMap<Int, BitmapDescriptor> = HashMap()

    // Returns the first on-map POI within 50 meters of the given location.
    fun getNearbyPoiEntity(latLng: LatLng?): PoiEntity? {
        // HashMap order is unspecified, so if two POIs lie at 30 m and 40 m either may be
        // returned; a POI at exactly 50 m still matches because the test is inclusive.
        for ((key, value) in mapPoiEntities) {
            val distanceInMeters = SphericalUtil.computeDistanceBetween(key, latLng)
            if (distanceInMeters <= 50) {
                return value
            }
        }

        return null
    }

    @Synchronized
    fun getVisibleRegion(): LatLngBounds? {
        return visibleRegion
    }

    @Synchronized
    fun setVisibleRegion(visibleRegion: LatLngBounds?) {
        this.visibleRegion = visibleRegion
    }

    fun getPoiEntity(latLng: LatLng?): PoiEntity? {
        return if (mapPoiEntities.isEmpty()) null else mapPoiEntities[latLng]
    }

    fun isInMergedMarkersLocation(markerPosition: LatLng?): Boolean {
        return mergedMarkersLocations.contains(markerPosition)
    }

    fun isManuallySelected(markerPosition: LatLng?): Boolean {
        // A missing entry yields null from the safe call, which the == true comparison turns into
        // false.
        return !mapPoiEntities.isEmpty() && mapPoiEntities.containsKey(markerPosition) && mapPoiEntities[markerPosition]
            ?.isManuallySelected() == true
    }

    fun isMarkerPoi(markerPosition: LatLng?): Boolean {
        return poiLocationsInVisibleRegion.contains(markerPosition)
    }

    fun isMarkerTextPoi(markerPosition: LatLng?): Boolean {
        return textPoiLocationsInVisibleRegion.contains(markerPosition)
    }

    fun removeAllMarkers() {
        // Each marker is taken off the map view before the HashMap is cleared; clearing first
        // would lose the references needed to remove them.
        val iterator: MutableIterator<Marker> = poiMarkers.values.iterator()
        while (iterator.hasNext()) {
            iterator.next().remove()
        }
        poiMarkers.clear()
        // Clearing a HashMap's values view empties the whole map, keys included.
        mapPoiEntities.values.clear()
        notOnMapPoiEntities.values.clear()
    }

    fun removeMarker(marker: Marker) {
        marker.remove()
        poiMarkers.remove(marker.position)
    }

    fun updatePoiElements(poiEntityList: List<PoiEntity>) {
        // Entities are only added or overwritten by location here; removal happens in
        // removeAllMarkers.
        for (poiEntity in poiEntityList) {
            if (poiEntity.isOnMap) {
                mapPoiEntities[poiEntity.latLng] = poiEntity
            } else {
                notOnMapPoiEntities[poiEntity.latLng] = poiEntity
            }
        }
    }

    @StabilityInferred(parameters = 0)
    class PoiBitmapFactory : Serializable {
        private val poiColoredIconBitmapMap: MutableMap<MarkerIconKey, Bitmap> = HashMap()

        private fun getPoiColoredIcon(poiEntity: PoiEntity): MarkerIconKey {
            val textOnMap = poiEntity.description

            // The description becomes the key's text only when the POI is text-on-map and the
            // description is non-empty; otherwise the text is null.
            return MarkerIconKey(
                ObjectUtils.resolveOrNull {
                    Color.parseColor(
                        poiEntity.mainColor
                    )
                }, ObjectUtils.resolveOrNull {
                    Color.parseColor(
                        poiEntity.secondaryColor
                    )
                }, poiEntity.poiType,
                0,
                if (!poiEntity.isTextOnMap || TextUtils.isEmpty(textOnMap)) null else textOnMap,
                ObjectUtils.resolveOrNull { poiEntity.accessibilityStatus })
        }

        private fun getPoiView(poiEntity: PoiEntity, context: Context): MarkerBitmapBuilder {
            return MarkerBitmapBuilder(context).apply {
                setIcon(
                    poiEntity.poiType.iconResId,
                    poiEntity.mainColor
                )
                setIconBackground(
                    poiEntity.poiType.iconBgResId,
                    poiEntity.secondaryColor
                )
            }
        }

        fun getPoiEntity(latLng: LatLng): PoiEntity? {
            return mapPoiEntities[latLng] ?: notOnMapPoiEntities[latLng]
        }


    }
}
