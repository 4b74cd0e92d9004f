package via.rider.features.poi.entity

/**
 * A kind of POI the map can show, with its icons and the zoom range it is shown in.
 *
 * @property typeId The server name of the type, which POIs refer to.
 * @property zoomLevelMin The lowest zoom the type is shown at; null never shows it on the map.
 * @property zoomLevelMax The zoom from which on the type is hidden again.
 */
data class PoiType(
    val typeId: String,
    val icon: String,
    val searchIcon: String,
    val zoomLevelMin: Float?,
    val zoomLevelMax: Float,
    val viewType: ViewType,
    val typeNameLocalized: String,
    val hubIcon: String?,
    val hubIconSelected: String?,
)
