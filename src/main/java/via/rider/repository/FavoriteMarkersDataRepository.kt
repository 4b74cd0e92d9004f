/*
 * Keeps the map markers drawn for favourites in a process-wide singleton, together with a map from
 * marker id to its favourite. Callers look up favourites by position or marker. They toggle marker
 * visibility with a service-area filter when the camera moves. They also remove all markers from
 * the map and clear both collections.
 */
package via.rider.repository

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import via.rider.interfaces.LatLngFilter
import via.rider.model.SerializableFavorite

object FavoriteMarkersDataRepository {

    val favoriteMarkers: MutableList<Marker> = Collections.synchronizedList(ArrayList())

    val favoritesMarkersType: MutableMap<String, SerializableFavorite> = ConcurrentHashMap()

    /**
     * Matches by exact LatLng equality, so a position differing by any amount is not treated as a
     * favourite.
     */
    fun isMarkerFavorite(markerPosition: LatLng): Boolean {
        for (favoriteMarker in favoriteMarkers) {
            if (favoriteMarker.position == markerPosition) {
                return true
            }
        }
        return false
    }

    /**
     * Returns 0 for ids that have no stored favourite.
     */
    fun getMarkerType(id: String): Int {
        return favoritesMarkersType[id]?.type ?: 0
    }

    /**
     * Scans every entry for a key equal to marker.id, which returns the same result as a direct
     * lookup by that id.
     */
    fun getFavoriteByMaker(marker: Marker): SerializableFavorite? {
        for ((key, value) in favoritesMarkersType) {
            if (key == marker.id) {
                return value
            }
        }
        return null
    }


    fun updateMarkersOnCameraChange(
        serviceAreaMatcher: LatLngFilter?
    ) {
        // With no filter, every marker keeps its current visibility.
        if (serviceAreaMatcher == null) {
            return
        }
        if (favoriteMarkers.isNotEmpty()) {
            favoriteMarkers.forEach {
                // Markers outside the accepted area are hidden rather than removed, so they can
                // reappear on a later camera change.
                it.isVisible = serviceAreaMatcher.accept(it.position)
            }
        }
    }

    /**
     * Each marker is first taken off the map with remove(). The list is then cleared so no removed
     * marker stays referenced.
     */
    fun removeFavoriteMarkers() {
        if (favoriteMarkers.isNotEmpty()) {
            val i = favoriteMarkers.iterator()
            while (i.hasNext()) {
                val favoriteMarker = i.next()
                favoriteMarker.remove()
            }
            favoriteMarkers.clear()
        }
        if (favoritesMarkersType.isNotEmpty()) {
            favoritesMarkersType.clear()
        }
    }
}
