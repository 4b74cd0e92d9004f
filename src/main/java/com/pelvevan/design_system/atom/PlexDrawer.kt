/*
 * Lays out a bottom drawer whose surface height comes from one of three sources: a swipeable
 * state, a plain drag that resizes it, or its content alone. On every placement the surface
 * reports its coordinates, and it reports its height whenever that changes. In swipeable mode it
 * also records its resting collapsed height, which sets the swipe anchor distance on the next
 * composition. Measurement therefore feeds the anchors: until the surface has been placed once at
 * rest, the anchors are computed with a collapsed height of 0.
 */
package com.pelvevan.design_system.atom

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.FractionalThreshold
import androidx.compose.material.Surface
import androidx.compose.material.SwipeableState
import androidx.compose.material.swipeable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.pelvevan.design_system.PlexTheme

/**
 * The bottom drawer: [topBar] above a rounded surface holding the handle area ([handle]) and
 * [content].
 *
 * The drawer reports its surface's coordinates to [onPositioned] and its height in pixels to
 * [onDrawerHeightChanged] whenever that height changes.
 *
 * With a [swipeableState], dragging the handle area (or animating the state) moves the drawer
 * between its measured collapsed height ([ExpandedType.Collapsed]) and all the height available
 * ([ExpandedType.FullScreen]). Otherwise, when [isDraggable] and [borderStyle] are given, the
 * drawer opens at the border style's initial height and dragging the handle area resizes it
 * between that height and the height available. Drags are reported to [interactionSource].
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun PlexDrawer(
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
    handle: (@Composable () -> Unit)? = null,
    topBar: (@Composable () -> Unit)? = null,
    borderStyle: DrawerBorderStyle? = null,
    onPositioned: (LayoutCoordinates) -> Unit = {},
    onDrawerHeightChanged: (Int) -> Unit = {},
    backgroundColor: Color? = null,
    swipeableState: SwipeableState<ExpandedType>? = null,
    isDraggable: Boolean = false,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
) {
    val density = LocalDensity.current
    // Used as the height limit when the parent gives no bounded height, for example inside a
    // vertically scrolling parent.
    val screenHeightPx = with(density) { LocalConfiguration.current.screenHeightDp.dp.toPx() }
    val shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)
    // A plain array, not state, so writing the last reported height never triggers recomposition;
    // it only filters out repeated callbacks. Starting at -1 means the first real height, even 0,
    // is always reported.
    val lastReportedHeight = remember { intArrayOf(-1) }
    // The height of the drawer while collapsed, measured the last time it rested collapsed.
    var collapsedHeightPx by remember { mutableIntStateOf(0) }
    // Drag-resizing applies only when isDraggable is set and the style gives a positive initial
    // height. Otherwise initialHeight is null and the drag branch below is skipped.
    val initialHeight = borderStyle?.initialDrawerHeight?.takeIf { isDraggable && it > 0.dp }
    // Keyed on initialHeight, so a new initial height from the caller discards the dragged height
    // and starts over from the new value.
    var draggedHeight by remember(initialHeight) { mutableStateOf(initialHeight) }

    BoxWithConstraints(modifier = modifier) {
        val maxHeightPx = if (constraints.hasBoundedHeight) constraints.maxHeight.toFloat() else screenHeightPx
        val maxHeight: Dp = with(density) { maxHeightPx.toDp() }

        val handleModifier: Modifier
        val heightModifier: Modifier
        if (swipeableState != null) {
            // The distance from collapsed to full height in pixels, used as a negative anchor
            // because dragging up gives negative offsets. Example: 2000 px available and a
            // collapsed height of 600 px give anchors 0 and -1400. The minimum of 1 keeps the two
            // anchors distinct when the collapsed height fills or exceeds the available space. A
            // swipe past 30% of the way between anchors settles on the next one.
            val expandBy = (maxHeightPx - collapsedHeightPx).coerceAtLeast(1f)
            handleModifier = Modifier.swipeable(
                state = swipeableState,
                anchors = mapOf(0f to ExpandedType.Collapsed, -expandBy to ExpandedType.FullScreen),
                orientation = Orientation.Vertical,
                interactionSource = interactionSource,
                thresholds = { _, _ -> FractionalThreshold(0.3f) },
            )
            // Reading offset.value here makes this composition follow the swipe, so the height is
            // recomputed on each frame of a drag or animation.
            val offset = swipeableState.offset.value
            // While expanding (negative offset), the surface gets an explicit height: the
            // collapsed height plus the distance dragged, capped at the available space. Example:
            // collapsed 600 px with offset -300 gives 900 px. At rest collapsed, or before a
            // collapsed height is known, the surface wraps its content.
            heightModifier = if (offset < 0f && collapsedHeightPx > 0) {
                Modifier.height(with(density) { (collapsedHeightPx - offset).coerceAtMost(maxHeightPx).toDp() })
            } else {
                Modifier
            }
        } else if (initialHeight != null) {
            val dragState = rememberDraggableState { delta ->
                val current = draggedHeight ?: initialHeight
                // An upward drag gives a negative delta, which grows the height. Example at
                // density 2: from 300.dp, a delta of -50 px is -25.dp, giving 325.dp. The upper
                // bound is the available height, or the initial height if that is larger, so
                // coerceIn never receives an empty range.
                draggedHeight = (current - with(density) { delta.toDp() }).coerceIn(initialHeight, maxOf(initialHeight, maxHeight))
            }
            handleModifier = Modifier.draggable(
                state = dragState,
                orientation = Orientation.Vertical,
                interactionSource = interactionSource,
            )
            // Before any drag, the drawer uses the initial height.
            heightModifier = Modifier.height(draggedHeight ?: initialHeight)
        } else {
            // With neither swipe nor drag, the handle area is inert and the surface takes its
            // content's height.
            handleModifier = Modifier
            heightModifier = Modifier
        }

        // Aligned to the bottom of the constraints box, so any added height grows the drawer
        // upward.
        Column(modifier = Modifier.align(Alignment.BottomCenter)) {
            topBar?.invoke()
            // The border is drawn only when the style gives a positive width and a specified
            // colour. DrawerBorderStyle defaults its colour to Unspecified, so a style left at its
            // defaults draws no border.
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .then(heightModifier)
                    .onGloballyPositioned { coordinates ->
                        onPositioned(coordinates)
                        val height = coordinates.size.height
                        // The collapsed height is captured only when the state rests collapsed
                        // with zero offset. Heights measured mid-swipe or while expanded therefore
                        // never become the anchor base. Writing this state during layout triggers
                        // the recomposition that recomputes the anchors.
                        if (swipeableState != null &&
                            swipeableState.currentValue == ExpandedType.Collapsed &&
                            swipeableState.offset.value == 0f
                        ) {
                            collapsedHeightPx = height
                        }
                        // Reports only on change, because onGloballyPositioned also fires when the
                        // drawer moves without resizing.
                        if (height != lastReportedHeight[0]) {
                            lastReportedHeight[0] = height
                            onDrawerHeightChanged(height)
                        }
                    },
                shape = shape,
                color = backgroundColor ?: PlexTheme.colors.surface,
                border = borderStyle
                    ?.takeIf { it.width > 0.dp && it.color != Color.Unspecified }
                    ?.let { BorderStroke(it.width, it.color) },
                elevation = 8.dp,
            ) {
                Column {
                    // Only this area, the drag bar plus handle, carries the swipe or drag
                    // modifier. Drags that start on the content below do not move the drawer.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .then(handleModifier),
                        contentAlignment = Alignment.TopCenter,
                    ) {
                        // The bar falls back to the theme's drag-handle colour when the style
                        // leaves its colour unspecified.
                        if (borderStyle?.showDragHandle == true) {
                            Box(
                                modifier = Modifier
                                    .padding(top = 8.dp, bottom = 8.dp)
                                    .size(width = 32.dp, height = 4.dp)
                                    .background(
                                        color = borderStyle.dragHandleColor.takeIf { it != Color.Unspecified }
                                            ?: ThemeColors.dragHandleColor,
                                        shape = RoundedCornerShape(2.dp),
                                    ),
                            )
                        }
                        handle?.invoke()
                    }
                    content()
                }
            }
        }
    }
}
