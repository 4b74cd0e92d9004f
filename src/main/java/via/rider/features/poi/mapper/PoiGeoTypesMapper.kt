/*
 * Converts one backend GeoObjectType into the app's PoiType, filling absent extra data with
 * defaults: general icons, no minimum zoom, an unbounded maximum zoom and the small-bubble view.
 * The display name is chosen for the current app locale, falling back to the first name the entity
 * carries.
 */
package via.rider.features.poi.mapper

import via.rider.ViaRiderApplication
import via.rider.features.poi.entity.PoiType
import via.rider.features.poi.entity.ViewType
import via.rider.frontend.entity.pois.GeoObjectType
import via.rider.infra.utils.LocaleUtils

class PoiGeoTypesMapper {

    fun map(entity: GeoObjectType): PoiType {
        val extraData = entity.poiExtraData
        val icon = extraData?.icon ?: ICON_FALLBACK
        val searchIcon = extraData?.searchIcon ?: SEARCH_ICON_FALLBACK
        val zoomLevelMin = extraData?.minZoom
        // Float.MAX_VALUE means the upper bound never excludes a type. The minimum stays null, and
        // getTypesForZoom drops types whose minimum is null.
        val zoomLevelMax = extraData?.maxZoom ?: Float.MAX_VALUE
        // The fallback is evaluated eagerly, so an empty displayName map throws
        // NoSuchElementException even when the locale key exists.
        val nameLocalized = entity.displayName.getOrDefault(
            LocaleUtils.getLocale(ViaRiderApplication.getInstance()),
            entity.displayName.values.first()
        )
        // Any other or missing value, including null extra data, becomes SmallBubble.
        val defaultViewType = when (entity.poiExtraData?.defaultViewType) {
            "large_rectangle" -> ViewType.LargeRectangle
            "small_rectangle" -> ViewType.SmallRectangle
            else -> ViewType.SmallBubble
        }
        val hubIcon = extraData?.hubIcon
        val hubIconSelected = extraData?.hubIconSelected
        return PoiType(
            typeId = entity.name,
            icon = icon,
            searchIcon = searchIcon,
            zoomLevelMin = zoomLevelMin,
            zoomLevelMax = zoomLevelMax,
            viewType = defaultViewType,
            typeNameLocalized = nameLocalized,
            hubIcon = hubIcon,
            hubIconSelected = hubIconSelected
        )
    }

    companion object {
        private const val ICON_FALLBACK = "ic_plex_poi_general"
        private const val SEARCH_ICON_FALLBACK = "ic_plex_poi_general_outline"
    }

}
