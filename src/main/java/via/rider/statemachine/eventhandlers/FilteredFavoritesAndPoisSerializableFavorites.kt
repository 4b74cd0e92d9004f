/*
 * Converts an address to a favorite by a plain cast, so any address that is not a
 * SerializableFavorite throws ClassCastException.
 */
package via.rider.statemachine.eventhandlers

import via.rider.model.SerializableAddress
import via.rider.model.SerializableFavorite

private object FilteredFavoritesAndPoisSerializableFavorites : Function1<SerializableAddress, SerializableFavorite> {
    override fun invoke(address: SerializableAddress): SerializableFavorite {
        return address as SerializableFavorite
    }

}
