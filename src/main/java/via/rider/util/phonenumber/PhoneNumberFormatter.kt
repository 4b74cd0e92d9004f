/*
 * Turns the digits of a national phone number into the grouped form used by the country that a
 * calling code belongs to. The region is resolved once, when the formatter is built. Each call to
 * format then feeds the digits through a fresh as-you-type formatter for that region.
 */
package via.rider.util.phonenumber

import com.google.i18n.phonenumbers.PhoneNumberUtil

/**
 * Groups the digits of a national phone number the way the country of the calling code writes
 * them while typing (e.g. "2015550123" with "+1" gives "(201) 555-0123").
 *
 * @param phoneCode the calling code, with or without "+" (e.g. "+44"); an unknown code leaves the
 * digits as they are
 */
class PhoneNumberFormatter(phoneCode: String?) {

    /**
     * Only ASCII digits of the code are read, so "+44" and "44" both give 44. A code with no
     * digits, one that maps to a non-geographic entity, or one that libphonenumber reports as the
     * unknown region "ZZ" leaves regionCode null.
     */
    private val regionCode: String? = phoneCode
        ?.filter { it.isDigit() }
        ?.toIntOrNull()
        ?.let { PhoneNumberUtil.getInstance().getRegionCodeForCountryCode(it) }
        ?.takeIf { it != PhoneNumberUtil.REGION_CODE_FOR_NON_GEO_ENTITY && it != "ZZ" }

    /**
     * The digits of the text, grouped.
     */
    fun format(text: CharSequence): String {
        // Letters, spaces and punctuation are dropped, and so are non-ASCII digits, because
        // isDigit accepts only '0' to '9'.
        val digits = text.filter { isDigit(it) }.toString()
        if (regionCode == null || digits.isEmpty()) return digits
        // A new as-you-type formatter is made on every call, so nothing typed earlier carries into
        // this result.
        val asYouType = PhoneNumberUtil.getInstance().getAsYouTypeFormatter(regionCode)
        var formatted = digits
        // Each inputDigit returns the whole number formatted so far, so the value after the last
        // digit is the full result.
        digits.forEach { formatted = asYouType.inputDigit(it) }
        return formatted
    }

    fun isDigit(c: Char): Boolean = c in '0'..'9'
}
