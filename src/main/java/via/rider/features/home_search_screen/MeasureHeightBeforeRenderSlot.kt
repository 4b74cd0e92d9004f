/*
 * Composable wrapper that only invokes its content, adding no layout or measurement of its own.
 */
package via.rider.features.home_search_screen

import androidx.compose.runtime.Composable

@Composable
internal fun MeasureHeightBeforeRenderSlot(content: @Composable () -> Unit) {
    content()
}
