/*
 * Wraps the design system's icon chip with fixed styling for the booking flow; the spacing helper
 * returns a constant rather than a theme value, so every caller spaces chips alike.
 */
package via.rider.features.common.ui

import androidx.annotation.DrawableRes
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.pelvevan.design_system.atom.ChipIcon
import com.pelvevan.design_system.atom.ChipType
import com.pelvevan.design_system.molecule.PlexIconChip

/**
 * The space kept on each side of a booking flow chip.
 */
fun bookingFlowChipSpacing(): Dp = 8.dp

/**
 * A chip of the booking flow (time, passengers, ...): a leading icon and a one-line label;
 * screen readers read [talkback] instead of the label.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun BookingFlowChip(
    modifier: Modifier = Modifier,
    label: String,
    talkback: String,
    @DrawableRes leadingIconRes: Int,
    onClick: () -> Unit,
) {
    // The type is fixed to enabled and no trailing action icon is drawn; a label longer than one
    // line is cut with an ellipsis, so screen readers depend on the talkback text, which is never
    // cut.
    PlexIconChip(
        modifier = modifier,
        type = ChipType.ENABLED,
        icon = ChipIcon.Resource(leadingIconRes),
        text = label,
        textOverflow = TextOverflow.Ellipsis,
        maxLines = 1,
        actionIcon = null,
        contentDescription = talkback,
        onClick = onClick
    )
}
