/*
 * Adapts the home screen's passenger state to the shared passenger chip, mapping edit mode onto
 * the chip's selected look.
 */
package via.rider.features.common.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * The passengers chip of the home screen: the passenger count, which opens the passengers drawer.
 * In edit mode the chip shows as selected. [isLoading] is the extra passengers repository's flag,
 * set once the rider changed the passengers and kept until the booking flow resets (the flow then
 * skips its passengers step); the chip shows the count all the same.
 */
@Composable
fun ExtraPassengersChip(
    modifier: Modifier = Modifier,
    textParam: String,
    isLoading: Boolean,
    isInEditMode: Boolean,
) {
    // The text is shown exactly as given, so any count formatting must happen before this call.
    PassengerChip(
        modifier = modifier,
        text = textParam,
        isSelected = isInEditMode,
    )
}
