/*
 * Null, empty and whitespace-only strings are invalid; anything else passes.
 */
package via.rider.common.validators

/**
 * A text field is valid when it has some non-blank text.
 */
object TextFieldValidator {
    fun isValid(value: String?): Boolean = !value.isNullOrBlank()
}
