package com.pelvevan.design_system.atom

import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.width
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.pelvevan.design_system.PlexTheme

/**
 * Plex Design System's Divider composable to draw a thin line with the given color, [thickness], and [startIndent].
 *
 * @param modifier Modifier to be applied to the divider line.
 * @param thickness thickness of the rendering line, 1.dp by default.
 * @param color color of the line to be drawn.
 * @param orientation orientation of the divider, either Horizontal or Vertical.
 * @param startIndent indentation before the line (applied on the left in LTR Start languages, and on the right in RTL) with the given [Dp].
 */
@Composable
fun PlexDivider(
    modifier: Modifier = Modifier,
    thickness: Dp = 1.dp,
    color: Color = PlexTheme.colors().divider,
    orientation: DividerOrientation = DividerOrientation.Horizontal,
    startIndent: Dp = 0.dp
) {
    // A Material Divider draws a horizontal line, so the vertical case forces full height and a
    // width equal to the thickness to stand it upright.
    val adjustedModifier = if (orientation == DividerOrientation.Vertical) {
        modifier
            .fillMaxHeight()
            .width(thickness)
    } else {
        // In the horizontal case the modifier passes through unchanged, letting Divider set its
        // own full width and thickness height.
        modifier
    }
    // startIndent is passed in both orientations, so a vertical divider also gets it.
    Divider(
        modifier = adjustedModifier,
        color = color,
        thickness = thickness,
        startIndent = startIndent
    )
}
