package via.rider.frontend.entity.location

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

/**
 * A pickup or drop-off as the rider entered it: coordinates, the texts shown for it and whether
 * it came from a favourite (or manual) selection. The full address travels as "geocoded_addr".
 */
data class EnteredLocation @JsonCreator constructor(
    @param:JsonProperty("latlng") @get:JsonProperty("latlng") val latLng: ViaLatLng,
    @param:JsonProperty("address_tag") @get:JsonProperty("address_tag") val addressTag: String?,
    @param:JsonProperty("short_address") @get:JsonProperty("short_address") val shortAddress: String?,
    @param:JsonProperty("geocoded_addr") @get:JsonProperty("geocoded_addr") val fullAddress: String?,
    @param:JsonProperty("is_user_favourite_location") @get:JsonProperty("is_user_favourite_location") val isUserFavouriteLocation: Boolean
) : Serializable {

    /**
     * The server's name for [fullAddress].
     */
    @get:JsonIgnore
    val geocodedAddress: String?
        get() = fullAddress
}
