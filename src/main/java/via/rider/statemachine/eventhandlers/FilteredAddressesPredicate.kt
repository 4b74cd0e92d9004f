/*
 * Filters saved addresses by the typed input: an address passes when BaseTextHelper.matchesInput
 * accepts its description or, failing that, its name.
 */
package via.rider.statemachine.eventhandlers

import via.rider.model.SerializableAddress
import via.rider.util.BaseTextHelper

private class FilteredAddressesPredicate(private val addressInput: String?) :
    Function1<SerializableAddress, Boolean> {
    override fun invoke(address: SerializableAddress): Boolean {
        return BaseTextHelper.matchesInput(
            address.desc, addressInput
        ) || BaseTextHelper.matchesInput(address.name, addressInput)
    }

}
