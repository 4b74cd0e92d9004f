package via.rider.util.phonenumber

import androidx.compose.ui.text.input.OffsetMapping

class DigitOffsetMapping internal constructor(
    private val sequence: CharSequence,
    private val formatter: PhoneNumberFormatter,
) : OffsetMapping {

    /**
     * Each digit in the sequence adds one entry, its index plus one. For "(12)"
     * with only digits counted, the map is [0, 2, 3]; offsets beyond the map return the last
     * entry.
     */
    override fun originalToTransformed(offset: Int): Int {
        /**
         * The map always starts with zero. An offset past the end of the map is mapped to the last entry
         * instead of throwing.
         */
        var offsetResult = 0
        val offsetMap: List<Int> =
            listOf(offsetResult) +
                sequence.mapIndexedNotNull { index, c -> (offsetResult++).takeIf { formatter.isDigit(c) }?.let { it + 1 } }
        return offset.takeIf { it < offsetMap.size }?.let { offsetMap[it] } ?: offsetMap.last()
    }

    /**
     * Subtracts the number of formatting positions before the transformed offset; for "1-2" and offset
     * 3, one separator precedes it, giving 2.
     */
    override fun transformedToOriginal(offset: Int): Int {
        var offsetResult = 0
        val offsetMap: List<Int> = sequence.mapIndexedNotNull { index, c -> offsetResult++.takeIf { !formatter.isDigit(c) } }
        val digitOffset = offsetMap.count { it < offset }
        return offset - digitOffset
    }
}
