/*
 * Called inside a semantics block, it sets the standard selected property so accessibility
 * services report the chip's selection state.
 */
package via.rider.features.common.ui

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.selected

/**
 * Accessibility semantics of the passengers chip: screen readers announce whether the chip is
 * [selected].
 */
fun SemanticsPropertyReceiver.passengerChipSemantics(selected: Boolean) {
    this.selected = selected
}
