/*
 * Builds a RiderProfile by passing the arguments to its constructor in the same order. Only
 * contactDetails has no default.
 */
package via.rider.frontend.entity.rider

import via.rider.frontend.entity.person.ContactDetails
import via.rider.frontend.entity.person.PersonName
import via.rider.frontend.entity.rider.configurations.HiddenAccountFields

class RiderProfileFactory {
    companion object {
        @JvmStatic
        @JvmOverloads
        fun build(
                personName: PersonName? = null,
                contactDetails: ContactDetails,
                marketingText: String? = null,
                isWavRequired: Boolean? = null,
                disabledAccountFields: List<DisabledAccountFields>? = null,
                hiddenAccountFields: List<HiddenAccountFields>? = null,
                riderConsent: HashMap<String, String>? = null): RiderProfile =
                RiderProfile(personName, contactDetails, marketingText, isWavRequired, disabledAccountFields, hiddenAccountFields, riderConsent)
    }
}
