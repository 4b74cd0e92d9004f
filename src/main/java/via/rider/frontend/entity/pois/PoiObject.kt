/*
 * Models a point of interest and its nested parts as Kotlin data classes that Jackson reads
 * through their annotated constructors and writes through their getters. Every property is
 * nullable with a null default, so a missing key gives null, and code can also build partial
 * objects. ObjectData refers back to PoiObject for related POIs, so a POI can nest others as
 * deeply as the server sends them. GeoPoint serves as the POI position, the details position and
 * the circle centre. Because these are data classes, equals and hashCode compare every property,
 * nested lists included.
 */
package via.rider.frontend.entity.pois

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

/**
 * A point of interest as the POI service returns it: its id, name, type and position, and the
 * object data that tells how to show it and which POIs belong to it.
 */
data class PoiObject @JsonCreator constructor(
    @param:JsonProperty("uuid") @get:JsonProperty("uuid") val uuid: String? = null,
    @param:JsonProperty("name") @get:JsonProperty("name") val name: String? = null,
    @param:JsonProperty("object_type_name") @get:JsonProperty("object_type_name") val objectTypeName: String? = null,
    @param:JsonProperty("location") @get:JsonProperty("location") val location: GeoPoint? = null,
    @param:JsonProperty("object_data") @get:JsonProperty("object_data") val objectData: ObjectData? = null
) : Serializable {

    /**
     * How the POI is shown, the POIs related to it (for example the entrances of a station), the
     * circle that encloses them all, and the name and exact position the details of a POI give
     * (null when the server gives none).
     */
    data class ObjectData @JsonCreator constructor(
        @param:JsonProperty("display_on_map") @get:JsonProperty("display_on_map") val displayOnMap: String? = null,
        @param:JsonProperty("poi_related_not_snapped_geo_objects") @get:JsonProperty("poi_related_not_snapped_geo_objects") val poiRelatedNotSnappedGeoObjects: List<PoiObject>? = null,
        @param:JsonProperty("poi_related_object_geo_circle") @get:JsonProperty("poi_related_object_geo_circle") val poiRelatedObjectGeoCircle: GeoCircle? = null,
        @param:JsonProperty("object_name") @get:JsonProperty("object_name") val objectName: String? = null,
        @param:JsonProperty("geo_position") @get:JsonProperty("geo_position") val geoPosition: GeoPoint? = null
    ) : Serializable

    /**
     * A circle given by its centre and its radius in metres.
     */
    data class GeoCircle @JsonCreator constructor(
        @param:JsonProperty("center") @get:JsonProperty("center") val center: GeoPoint? = null,
        @param:JsonProperty("radius") @get:JsonProperty("radius") val radius: Double? = null
    ) : Serializable

    /**
     * The two coordinates are nullable and independent, so a point may carry only one of them;
     * check both before use.
     */
    data class GeoPoint @JsonCreator constructor(
        @param:JsonProperty("lat") @get:JsonProperty("lat") val lat: Double? = null,
        @param:JsonProperty("lng") @get:JsonProperty("lng") val lng: Double? = null
    ) : Serializable
}
