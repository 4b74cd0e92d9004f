/*
 * Performs a two-pass layout. First it subcomposes and measures the keyed composables to learn
 * their sizes, then it composes the dependent content with those sizes. The measured composables
 * are never placed, so they do not appear on screen; only the dependent content is placed.
 */
package com.pelvevan.design_system.helpers

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.SubcomposeLayout
import androidx.compose.ui.unit.IntSize

/**
 * Measures each keyed composable of the measured map without drawing it, then composes
 * [dependentContent] with the measured sizes by key and lays it out in the space given.
 *
 * The map may be passed as [content], [layers] or [measuredContent]; [layers] wins over
 * [measuredContent], which wins over [content].
 */
@Composable
fun DimensionSubcomposeLayout(
    outerModifier: Modifier = Modifier,
    content: Map<String, @Composable () -> Unit> = emptyMap(),
    layers: Map<String, @Composable () -> Unit>? = null,
    measuredContent: Map<String, @Composable () -> Unit>? = null,
    dependentContent: @Composable (Map<String, IntSize>) -> Unit,
) {
    // A non-null layers map is used even when it is empty, ignoring the other two.
    val measured = layers ?: measuredContent ?: content
    SubcomposeLayout(modifier = outerModifier) { constraints ->
        // The measured parts get the full width and at most the height given (a scrolling part
        // cannot be measured without a height limit), so each reports the height it would take.
        val measureConstraints = constraints.copy(minWidth = 0, minHeight = 0)
        // Each key's size is the widest child's width and the sum of the children's heights, as if
        // they were stacked. Example: children of 100×20 and 80×30 give 100×50. Each slot id
        // carries its key, so slots never clash with each other or with the content slot.
        val sizes = measured.mapValues { (key, composable) ->
            subcompose("measure_$key", composable)
                .map { it.measure(measureConstraints) }
                .fold(IntSize.Zero) { acc, placeable ->
                    IntSize(maxOf(acc.width, placeable.width), acc.height + placeable.height)
                }
        }
        // The dependent children are all placed at the origin, on top of each other. The layout
        // takes the largest child width and height, clamped to the constraints; with no children
        // it uses 0, raised to the minimum.
        val placeables = subcompose("content") { dependentContent(sizes) }
            .map { it.measure(constraints.copy(minWidth = 0, minHeight = 0)) }
        val width = (placeables.maxOfOrNull { it.width } ?: 0).coerceIn(constraints.minWidth, constraints.maxWidth)
        val height = (placeables.maxOfOrNull { it.height } ?: 0).coerceIn(constraints.minHeight, constraints.maxHeight)
        layout(width, height) {
            placeables.forEach { it.placeRelative(0, 0) }
        }
    }
}
