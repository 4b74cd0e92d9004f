package via.rider.features.proposal.model

import androidx.compose.ui.graphics.Color

/**
 * The colors of a transit line: the line's own [color] and a [textColor] readable on it.
 */
data class LineColor(
    val color: Color,
    val textColor: Color,
)
