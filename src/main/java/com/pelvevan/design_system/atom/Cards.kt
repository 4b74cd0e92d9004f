/*
 * Card styles and card containers. PlexShadow and PlexCardStyle describe a look, and the
 * plexCardStyle modifier turns that look into drawing. PlexCard and PlexRoundBox draw their own
 * rounded surfaces, while plexCard takes its whole look from the modifier it receives. Theme
 * colours are read when a style or component is built.
 */
package com.pelvevan.design_system.atom

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.pelvevan.design_system.PlexTheme

/** A drop shadow: its [elevation], the [shape] it follows and its [color]. */
data class PlexShadow(val elevation: Dp, val shape: Shape, val color: Color) {
    /**
     * The card shadow is 4dp high with 12dp corners in translucent black (alpha 0x33, about 20 %).
     */
    companion object {
        /** The shadow of a card. */
        fun card(): PlexShadow = PlexShadow(elevation = 4.dp, shape = RoundedCornerShape(12.dp), color = Color(0x33000000))
    }
}

/** How a card is drawn: its shape, fill and border. */
data class PlexCardStyle(val shape: Shape, val backgroundColor: Color, val border: BorderStroke?, val shadow: PlexShadow?)

/**
 * Builds styles on each call, so their colours come from the theme in force at that moment.
 */
object PlexCardStyles {
    /** A white card with rounded corners, a thin border and the card shadow. */
    fun standard(): PlexCardStyle = PlexCardStyle(
        shape = RoundedCornerShape(12.dp),
        backgroundColor = PlexTheme.colors.surface,
        border = BorderStroke(1.dp, PlexTheme.colors.border),
        shadow = PlexShadow.card(),
    )
}

/** A card: [content] in a column on a rounded surface. */
@Composable
fun PlexCard(
    modifier: Modifier = Modifier,
    shape: Shape = RoundedCornerShape(12.dp),
    backgroundColor: Color = PlexTheme.colors.surface,
    content: @Composable ColumnScope.() -> Unit,
) {
    // Clips before drawing the background, so the content is also kept inside the rounded shape.
    Column(
        modifier = modifier
            .clip(shape)
            .background(backgroundColor, shape),
        content = content,
    )
}

/** A card whose look comes entirely from [modifier], e.g. a plexCardStyle. */
@Composable
fun plexCard(
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit,
) {
    // Adds no look of its own; without a styled modifier, the content is drawn bare.
    Column(modifier = modifier, content = content)
}

/** A bordered box with rounded corners grouping related content. */
@Composable
fun PlexRoundBox(
    modifier: Modifier = Modifier,
    content: @Composable BoxScope.() -> Unit,
) {
    // One shape is shared by the clip, the background and the border, so all three follow the same
    // 16dp corners.
    val shape = RoundedCornerShape(16.dp)
    Box(
        modifier = modifier
            .clip(shape)
            .background(PlexTheme.colors.cellBackground, shape)
            .border(1.dp, PlexTheme.colors.cellBorder, shape),
        content = content,
    )
}
