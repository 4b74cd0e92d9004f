package via.rider.activities.multileg

import androidx.annotation.DrawableRes
import ridewithvia.RMVOnDemand.R
import java.util.Locale

/**
 * The kinds of leg a multi-leg trip is made of, each with the leg type the server sends, the icon
 * of the leg in lists, its icon in the trip timeline and its marker on the map. ELLIPSIZE is not a
 * leg but the item that stands for legs left out of a shortened list.
 */
enum class MultiLegType(
    val type: String,
    @DrawableRes val imageId: Int,
    @DrawableRes val plexIcon: Int,
    @DrawableRes private val mapMarkerId: Int?
) {
    BUS("bus", R.drawable.ic_plex_bus, R.drawable.ic_plex_bus, R.drawable.ic_bus_station_popup_icon),
    TRAIN("train", R.drawable.ic_metro_station_popup, R.drawable.ic_metro_station_popup, R.drawable.ic_metro_station_popup),
    COMMUTER_TRAIN("commuter_train", R.drawable.ic_metro_station_popup, R.drawable.ic_metro_station_popup, R.drawable.ic_metro_station_popup),
    HIGH_SPEED_TRAIN("high_speed_train", R.drawable.ic_metro_station_popup, R.drawable.ic_metro_station_popup, R.drawable.ic_metro_station_popup),
    LONG_DISTANCE_TRAIN("long_distance_train", R.drawable.ic_metro_station_popup, R.drawable.ic_metro_station_popup, R.drawable.ic_metro_station_popup),
    TRAM("tram", R.drawable.ic_metro_station_popup, R.drawable.ic_metro_station_popup, R.drawable.ic_metro_station_popup),
    SUBWAY("subway", R.drawable.ic_metro_station_popup, R.drawable.ic_metro_station_popup, R.drawable.ic_metro_station_popup),
    WALKING("walking", R.drawable.ic_pu_walking_man_1, R.drawable.ic_pu_walking_man_1, R.drawable.ic_pu_walking_man_1),
    VIA("via", R.drawable.ic_van_journey, R.drawable.ic_van_journey, R.drawable.ic_vanpin),
    ELLIPSIZE("ellipsize", R.drawable.ic_leg_ellipsis, R.drawable.ic_leg_ellipsis, null);

    /**
     * The map marker of a leg starting point; null for ELLIPSIZE, which is never on the map.
     */
    @DrawableRes
    fun getMapMarkerId(): Int? = mapMarkerId

    companion object {

        /**
         * The leg type with this server name, ignoring case; null when unknown.
         */
        @JvmStatic
        fun fromType(type: String): MultiLegType? {
            val normalized = type.trim().lowercase(Locale.ROOT)
            return values().firstOrNull { it.type == normalized }
        }

        /**
         * Like [fromType] for a leg that may have no type; other kinds of train read as TRAIN.
         */
        @JvmStatic
        fun toTypeLeg(type: String?): MultiLegType? {
            if (type.isNullOrBlank()) return null
            return fromType(type) ?: TRAIN.takeIf { type.trim().lowercase(Locale.ROOT).endsWith("_train") }
        }
    }
}
