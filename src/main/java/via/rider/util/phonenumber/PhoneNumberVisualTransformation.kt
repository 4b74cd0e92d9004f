/*
 * Lets a Compose text field hold only the digits of a phone number while it displays them grouped
 * by PhoneNumberFormatter.
 */
package via.rider.util.phonenumber

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation

/**
 * Shows a typed national phone number grouped as in the country of the calling code, while the
 * field keeps only the digits.
 */
class PhoneNumberVisualTransformation(phoneCode: String?) : VisualTransformation {

    private val formatter = PhoneNumberFormatter(phoneCode)

    override fun filter(text: AnnotatedString): TransformedText {
        // The displayed text keeps only the ASCII digits of the field text, plus the grouping
        // characters the formatter adds.
        val formatted = formatter.format(text.text)
        // The offset mapping gets the same formatted text and the same formatter that produced it.
        return TransformedText(AnnotatedString(formatted), DigitOffsetMapping(formatted, formatter))
    }
}
