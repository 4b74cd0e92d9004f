package via.rider.features.poi.model

import androidx.annotation.DrawableRes
import java.io.Serializable
import via.rider.frontend.entity.location.ViaLatLng

/**
 * A point of interest found by an address search.
 *
 * @property typeId The POI's type; null when the server gave none.
 * @property typeName The type's name in the rider's language; null for an unknown type.
 * @property iconResource The icon of the POI's kind in the suggestions list.
 */
data class POISearchModel(
    val id: String,
    val name: String,
    val latLng: ViaLatLng,
    val typeId: String?,
    val typeName: String?,
    @DrawableRes val iconResource: Int?,
) : Serializable
