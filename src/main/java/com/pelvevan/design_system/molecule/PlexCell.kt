/*
 * Builds list and timeline rows from optional composable slots. PlexCell accepts several aliases
 * for each slot and style, and resolves each to the first non-null in a fixed order. It then
 * builds one modifier chain for clip, fill, frame, click and padding, and lays out the leading
 * part, a text column and the trailing part in a row. plexCell is a simpler fixed arrangement:
 * label and title side by side, with body below.
 */
package com.pelvevan.design_system.molecule

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp

/**
 * A list cell: an optional leading part, a column of up to three rows and an optional trailing
 * part, in a row.
 *
 * The parts may be given under the names the screens use:
 * - leading: [leading], [leadingContent] or [leadingSlot], padded by [startPadding] or
 *   [leadingContentPadding];
 * - first row: [topContent], [center], [title] or [primarySlot];
 * - second row: [middleContent];
 * - last row: [bottomContent], [bottom] or [secondarySlot];
 * - trailing: [trailing] or [trailingSlot].
 *
 * The cell is padded by [contentPadding] or [paddingValues], filled with [backgroundColor] or
 * [containerColor] and framed by [border] or [borderStroke], all in [shape]. With [onClick] the
 * whole cell is clickable.
 */
@Composable
fun PlexCell(
    modifier: Modifier = Modifier,
    alignment: Alignment.Vertical = Alignment.CenterVertically,
    contentPadding: PaddingValues? = null,
    paddingValues: PaddingValues? = null,
    startPadding: PaddingValues? = null,
    leadingContentPadding: PaddingValues? = null,
    backgroundColor: Color? = null,
    containerColor: Color? = null,
    border: BorderStroke? = null,
    borderStroke: BorderStroke? = null,
    shape: Shape = RectangleShape,
    leading: (@Composable () -> Unit)? = null,
    leadingContent: (@Composable () -> Unit)? = null,
    leadingSlot: (@Composable () -> Unit)? = null,
    topContent: (@Composable () -> Unit)? = null,
    center: (@Composable () -> Unit)? = null,
    title: (@Composable () -> Unit)? = null,
    primarySlot: (@Composable () -> Unit)? = null,
    middleContent: (@Composable () -> Unit)? = null,
    bottomContent: (@Composable () -> Unit)? = null,
    bottom: (@Composable () -> Unit)? = null,
    secondarySlot: (@Composable () -> Unit)? = null,
    trailing: (@Composable () -> Unit)? = null,
    trailingSlot: (@Composable () -> Unit)? = null,
    onClick: (() -> Unit)? = null,
) {
    // Aliases resolve left to right: if both leading and leadingSlot are given, leading wins and
    // leadingSlot is ignored. The same rule holds for every group below.
    val leadingPart = leading ?: leadingContent ?: leadingSlot
    val firstRow = topContent ?: center ?: title ?: primarySlot
    val lastRow = bottomContent ?: bottom ?: secondarySlot
    val trailingPart = trailing ?: trailingSlot
    val fill = backgroundColor ?: containerColor
    val frame = border ?: borderStroke

    // Chain order: clip comes first so the ripple and background stay inside the shape. Fill and
    // frame come next, then clickable so the whole padded area reacts. Padding comes last so it
    // sits inside the border and the click area.
    var cellModifier = modifier.clip(shape)
    if (fill != null) cellModifier = cellModifier.background(fill, shape)
    if (frame != null) cellModifier = cellModifier.border(frame, shape)
    if (onClick != null) cellModifier = cellModifier.clickable(onClick = onClick)
    // With neither padding given, the content gets no padding.
    cellModifier = cellModifier.padding(contentPadding ?: paddingValues ?: PaddingValues(0.dp))

    Row(
        modifier = cellModifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = alignment,
    ) {
        // startPadding wins over leadingContentPadding, and either applies only when there is a
        // leading part.
        leadingPart?.let { part ->
            Box(modifier = Modifier.padding(startPadding ?: leadingContentPadding ?: PaddingValues(0.dp))) { part() }
        }
        // The column always takes a weight of 1. fill is true only with a trailing part, which
        // pushes that part to the end; without one the column may be narrower than its share. The
        // 8.dp gap applies to both sides whenever either side part exists, so a cell with only a
        // leading part still gets 8.dp after the column.
        Column(
            modifier = Modifier
                .weight(1f, fill = trailingPart != null)
                .padding(horizontal = if (leadingPart != null || trailingPart != null) 8.dp else 0.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Only the first row is wrapped in a Row, so a slot that emits several composables
            // lays them side by side, centred vertically. The middle and last rows stack in the
            // Column as they are.
            firstRow?.let { part -> Row(verticalAlignment = Alignment.CenterVertically) { part() } }
            middleContent?.invoke()
            lastRow?.invoke()
        }
        // Invoked directly in the Row, so it follows the row's vertical alignment and sits right
        // after the column.
        trailingPart?.invoke()
    }
}

/**
 * A timeline cell: [label] followed by [title] in a row aligned by [verticalAlignment], and
 * [body] below them, all padded by [paddingValues].
 */
@Composable
fun plexCell(
    modifier: Modifier = Modifier,
    verticalAlignment: Alignment.Vertical = Alignment.CenterVertically,
    paddingValues: PaddingValues = PaddingValues(0.dp),
    label: @Composable () -> Unit = {},
    title: @Composable () -> Unit = {},
    body: @Composable () -> Unit = {},
) {
    // The padding comes after the caller's modifier, so it applies inside any size that modifier
    // sets.
    Column(
        modifier = modifier.padding(paddingValues),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Every slot defaults to an empty lambda, so a missing label or title takes no space and
        // leaves no gap.
        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = verticalAlignment) {
            label()
            title()
        }
        body()
    }
}
