/*
 * Shows a three-row scrolling list that snaps to whole rows and reports the entry in the middle
 * row whenever scrolling stops. A blank row before and after the entries lets the first and last
 * entries reach the middle. The selection is read from the list's first visible index, which only
 * works because every row has the same fixed height. While the entries are null, only a progress
 * indicator is drawn.
 */
package com.pelvevan.design_system.molecule.plex_text_wheel_picker.ui

import androidx.compose.foundation.gestures.snapping.rememberSnapFlingBehavior
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.pelvevan.design_system.AppTheme
import com.pelvevan.design_system.molecule.plex_text_wheel_picker.models.PlexTextWheelSamples
import com.pelvevan.design_system.molecule.plex_text_wheel_picker.models.WheelPickerItem
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map

/** The height of one row of the wheel; the wheel shows three rows. */
private val ItemHeight = 40.dp

/**
 * A wheel of texts that snaps to one entry; the entry in the middle row is the selected one and
 * is passed to [onItemSelected] each time the wheel comes to rest. While [services] is null a
 * progress indicator is shown instead. [content] is drawn over the wheel, e.g. a selection frame.
 */
@Composable
fun plexTextWheelPicker(
    services: List<WheelPickerItem>?,
    modifier: Modifier = Modifier,
    onItemSelected: (WheelPickerItem) -> Unit = {},
    content: @Composable BoxScope.() -> Unit,
) {
    // Three rows of 40 dp give a 120 dp box, centred so the indicator sits in the middle.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(ItemHeight * 3),
        contentAlignment = Alignment.Center,
    ) {
        // Returning here also skips content, so an overlay is not drawn while loading.
        if (services == null) {
            ComposableSingletonsPlexTextWheelPickerKt.loadingIndicator(this)
            return@Box
        }
        val listState = rememberLazyListState()
        // The effect reads the latest callback through this state, so a new onItemSelected does
        // not restart the collection.
        val currentOnItemSelected by rememberUpdatedState(onItemSelected)
        // The blank first row puts entry n in the middle row when the list is scrolled to row n.
        LaunchedEffect(listState, services) {
            // Only idle indexes pass, and repeats are dropped. Resting at first visible index 2
            // puts services[2] ("09:00" in the samples) in the middle row. An empty list rests at
            // 0, and getOrNull reports nothing. The first idle index is reported right after
            // composition, and again whenever services changes and the effect restarts.
            snapshotFlow { listState.isScrollInProgress to listState.firstVisibleItemIndex }
                .filter { (scrolling, _) -> !scrolling }
                .map { (_, index) -> index }
                .distinctUntilChanged()
                .collect { index -> services.getOrNull(index)?.let(currentOnItemSelected) }
        }
        // Snapping stops the list on a row boundary, so the first visible row is whole and its
        // index is the selection.
        LazyColumn(
            state = listState,
            flingBehavior = rememberSnapFlingBehavior(listState),
            modifier = Modifier.fillMaxWidth(),
        ) {
            item(content = ComposableSingletonsPlexTextWheelPickerKt.leadingEmptyItem)
            items(services) { service ->
                plexTextWheelItem(service = service.text, textColour = AppTheme.textColors.text)
            }
            item(content = ComposableSingletonsPlexTextWheelPickerKt.trailingEmptyItem)
        }
        content()
    }
}

/** One row of the wheel. */
@Composable
fun plexTextWheelItem(service: String, textColour: Color) {
    // This fixed height must equal ItemHeight so three rows fill the box and the index maps to the
    // right row.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(ItemHeight),
        contentAlignment = Alignment.Center,
    ) {
        Text(text = service, color = textColour, style = AppTheme.typography.subtitle, textAlign = TextAlign.Center)
    }
}

/** The wheel with sample entries, for previews. */
@Composable
fun plexTextWheelPickerPreview() {
    plexTextWheelPicker(services = PlexTextWheelSamples.samples(), content = {})
}

/** The wheel while loading, for previews. */
@Composable
fun plexTextWheelPickerLoading() {
    plexTextWheelPicker(services = null, content = {})
}
