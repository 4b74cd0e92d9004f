/*
 * Holds a picked place as mutable latitude, longitude and four optional texts, and converts it to
 * the trip flow's AddressEntity. The constructor parameters map by position to latitude,
 * longitude, desc, name, fullAddress and shortAddress, whatever their names say. toString joins
 * the non-null texts and drops duplicates: name Home, desc Home and fullAddress 1 Main St give
 * Home, 1 Main St.
 */
package via.rider.model

import com.fasterxml.jackson.annotation.JsonIgnore
import via.rider.frontend.entity.location.ViaLatLng
import java.io.Serializable

/**
 * An address the rider picked (kept in the recent addresses and inside suggestions): its place and
 * texts. [desc] is the text the address is shown and found by, [name] the place's name,
 * [fullAddress] the whole address and [shortAddress] its short form. Stored as JSON, so every field
 * has a setter and the empty constructor exists.
 */
open class SerializableAddress @JvmOverloads constructor(
    latitude: Double = 0.0,
    longitude: Double = 0.0,
    displayName: String? = null,
    name: String? = null,
    description: String? = null,
    address: String? = null,
) : Serializable {

    /**
     * SerializableFavorite treats exactly 0,0 as no place for home and work entries.
     */
    var latitude: Double = latitude
    var longitude: Double = longitude
    /**
     * The fallback text: toAddressEntity uses it when shortAddress or fullAddress is null.
     */
    var desc: String? = displayName
    var name: String? = name
    var fullAddress: String? = description
    var shortAddress: String? = address

    /**
     * An address entity's texts at the given place.
     */
    constructor(addressEntity: AddressEntity, latLng: ViaLatLng) : this(
        latLng.lat,
        latLng.lng,
        addressEntity.proposalAddress ?: addressEntity.defaultAddress,
        addressEntity.shortName,
        addressEntity.fullAddress,
        addressEntity.shortAddress,
    )

    /** The place's name as a short name. */
    @get:JsonIgnore
    val shortName: String?
        get() = name

    /**
     * A new ViaLatLng per call; JsonIgnore keeps it out of JSON, so JSON holds the two numbers
     * rather than this object.
     */
    @get:JsonIgnore
    val latLng: ViaLatLng
        get() = ViaLatLng(latitude, longitude)

    /**
     * The address in the trip flow's form.
     */
    open fun toAddressEntity(): AddressEntity =
        AddressEntity(shortAddress ?: desc, name, fullAddress ?: desc, desc)

    /**
     * The texts joined, so a typed query can be matched against the whole address.
     */
    override fun toString(): String =
        listOfNotNull(name, desc, shortAddress, fullAddress).distinct().joinToString(", ")
}
