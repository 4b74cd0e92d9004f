/*
 * Decides everything from the POI's type and external id: bus and train POIs are stations, and a
 * present or missing external id splits stations into drawer ones and read-only timetables, so no
 * POI gets true from both.
 */
package via.rider.util

import via.rider.repository.entities.PoiEntity

/**
 * Whether a picked point of interest opens the public transport drawer (its timetable) rather
 * than the plain POI card: only stations do, and only those the POI service knows by id can have
 * their departures looked up.
 */
object PoiDrawerUtils {

    /**
     * A null POI is not a station, so every method here answers false for null.
     */
    private fun isStation(poi: PoiEntity?): Boolean =
        poi != null && (poi.poiType == PoiEntity.IconType.BUS || poi.poiType == PoiEntity.IconType.TRAIN)

    /**
     * A station whose departures can be looked up.
     */
    @JvmStatic
    fun isPublicTransportDrawerEnabled(poi: PoiEntity?): Boolean =
        isStation(poi) && !poi?.externalId.isNullOrEmpty()

    @JvmStatic
    fun isPublicTransportDrawerShown(poi: PoiEntity?): Boolean = isPublicTransportDrawerEnabled(poi)

    /**
     * A station whose timetable can be looked at but not looked up by id.
     */
    @JvmStatic
    fun isTimetableReadOnly(poi: PoiEntity?): Boolean = isStation(poi) && poi?.externalId.isNullOrEmpty()

    /**
     * Whether picking the POI as the pickup (or the dropoff) opens the drawer.
     */
    @JvmStatic
    fun shouldShowPublicTransportDrawer(poi: PoiEntity?, isOrigin: Boolean): Boolean =
        isPublicTransportDrawerEnabled(poi)
}
