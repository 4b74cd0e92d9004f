/*
 * True only for a non-null country whose ISO code and name both contain non-whitespace text.
 */
package via.rider.common.validators

import via.rider.configurations.Country

/**
 * A country is valid when it is a real country of the list (has an ISO code and a name), not a
 * section header.
 */
object CountryValidator {
    fun isValid(country: Country?): Boolean =
        country != null && !country.iso.isNullOrBlank() && !country.name.isNullOrBlank()
}
