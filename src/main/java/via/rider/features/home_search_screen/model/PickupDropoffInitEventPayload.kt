/*
 * Carries the optional suggestion and the animate-to-user-location flag that go with a
 * pickup/dropoff init event. Equality covers both fields, so two payloads built from equal inputs
 * compare and hash alike.
 */
package via.rider.features.home_search_screen.model

import via.rider.model.SerializableSuggestion

class PickupDropoffInitEventPayload(
    val serializableSuggestion: SerializableSuggestion?,
    val shouldAnimateToUserLocation: Boolean = true,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PickupDropoffInitEventPayload) return false

        if (serializableSuggestion != other.serializableSuggestion) return false
        if (shouldAnimateToUserLocation != other.shouldAnimateToUserLocation) return false

        return true
    }

    override fun hashCode(): Int {
        // A null suggestion adds 0, so in that case the hash depends only on the flag.
        var result = serializableSuggestion?.hashCode() ?: 0
        result = 31 * result + shouldAnimateToUserLocation.hashCode()
        return result
    }

    override fun toString(): String {
        return "PickupDropoffBottomStateInitEventPayload(serializableSuggestion=$serializableSuggestion, shouldAnimateToUserLocation=$shouldAnimateToUserLocation)"
    }
}
