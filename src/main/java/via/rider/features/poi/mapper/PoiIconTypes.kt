/*
 * Picks a POI's icon kind from substrings of its type id.
 */
package via.rider.features.poi.mapper

import via.rider.repository.entities.PoiEntity

/**
 * The kind of icon a POI type is shown with: bus stops, rail stations (train, metro, subway,
 * tram), or any other place.
 */
internal object PoiIconTypes {

    fun iconTypeOf(typeId: String?): PoiEntity.IconType {
        val type = typeId?.lowercase() ?: return PoiEntity.IconType.OTHER
        // Bus is tested first, so "rail_bus" gives BUS. Matching ignores case, so "Metro_Stop"
        // becomes "metro_stop" and gives TRAIN.
        return when {
            "bus" in type -> PoiEntity.IconType.BUS
            listOf("train", "rail", "metro", "subway", "tram").any { it in type } -> PoiEntity.IconType.TRAIN
            else -> PoiEntity.IconType.OTHER
        }
    }
}
