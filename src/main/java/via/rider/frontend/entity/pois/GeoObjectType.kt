package via.rider.frontend.entity.pois

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

/**
 * A kind of POI the POI service knows (for example stations or hospitals): its key, its name per
 * locale and how it is shown on the map.
 */
data class GeoObjectType @JsonCreator constructor(
    @param:JsonProperty("name") @get:JsonProperty("name") val name: String,
    @param:JsonProperty("display_name") @field:JsonProperty("display_name") private val displayNameOrNull: Map<String, String>? = null,
    @param:JsonProperty("poi_extra_data") @get:JsonProperty("poi_extra_data") val poiExtraData: PoiExtraData? = null
) : Serializable {

    /**
     * The type's name per locale; empty when the server sends none.
     */
    @get:JsonIgnore
    val displayName: Map<String, String>
        get() = displayNameOrNull.orEmpty()

    /**
     * Display settings of a POI type: icons, the zoom range it is shown in and the marker style
     * ("large_rectangle", "small_rectangle" or a small bubble by default).
     */
    data class PoiExtraData @JsonCreator constructor(
        @param:JsonProperty("icon") @get:JsonProperty("icon") val icon: String? = null,
        @param:JsonProperty("search_icon") @get:JsonProperty("search_icon") val searchIcon: String? = null,
        @param:JsonProperty("min_zoom") @get:JsonProperty("min_zoom") val minZoom: Float? = null,
        @param:JsonProperty("max_zoom") @get:JsonProperty("max_zoom") val maxZoom: Float? = null,
        @param:JsonProperty("default_view_type") @get:JsonProperty("default_view_type") val defaultViewType: String? = null,
        @param:JsonProperty("hub_icon") @get:JsonProperty("hub_icon") val hubIcon: String? = null,
        @param:JsonProperty("hub_icon_selected") @get:JsonProperty("hub_icon_selected") val hubIconSelected: String? = null
    ) : Serializable
}
