/*
 * Orders favorites by name ignoring case, so "cafe" sorts after "Bakery"; a null favorite or a
 * null name throws.
 */
package via.rider.statemachine.eventhandlers

import via.rider.model.SerializableFavorite

internal object LegacyPoiListComparator : Comparator<SerializableFavorite?> {
    override fun compare(lhs: SerializableFavorite?, rhs: SerializableFavorite?): Int {
        val i = lhs!!.name!!.compareTo(rhs!!.name!!, ignoreCase = true)
        return i
    }

}
