/*
 * Holds the wheel picker's entry model and five sample time entries whose ids are their list
 * positions.
 */
package com.pelvevan.design_system.molecule.plex_text_wheel_picker.models

/** An entry of the text wheel picker: its [id] and the [text] shown for it. */
data class WheelPickerItem(val id: String, val text: String)

/** Sample entries for previews of the text wheel picker. */
object PlexTextWheelSamples {
    /**
     * Ids are indexes as text, so "08:00" gets "0" and "10:00" gets "4".
     */
    fun samples(): List<WheelPickerItem> =
        listOf("08:00", "08:30", "09:00", "09:30", "10:00").mapIndexed { index, text ->
            WheelPickerItem(index.toString(), text)
        }
}
