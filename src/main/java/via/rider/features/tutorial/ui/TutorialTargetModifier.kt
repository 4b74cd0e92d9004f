/*
 * A modifier that writes its composable's window bounds into a shared flow each time layout
 * reports them; this is how the overlay learns where to cut its hole. Positions are converted from
 * pixels to Dp with the current density, which the composed block lets it read.
 */
package via.rider.features.tutorial.ui

import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import via.rider.features.tutorial.model.BottomRightPoint
import via.rider.features.tutorial.model.ComposableRegistration
import via.rider.features.tutorial.model.TopLeftPoint
import via.rider.features.tutorial.model.TutorialOffset
import via.rider.features.tutorial.model.TutorialShapeState

/**
 * Registers the composable's on-screen area as a tutorial target: every time it is laid out, its
 * bounds go into [targetState], grown horizontally by [horizontalSpacing] pixels (the gap to its
 * neighbours) so the highlight covers it. [tutorialState] is the tutorial the target belongs to;
 * without a target state nothing is registered.
 */
fun Modifier.tutorialTargetModifier(
    tutorialState: StateFlow<TutorialShapeState?>?,
    targetState: MutableStateFlow<ComposableRegistration?>?,
    horizontalSpacing: Number,
): Modifier = composed {
    val density = LocalDensity.current
    // A null target state returns the empty modifier, so the modifier adds nothing.
    if (targetState == null) {
        this
    } else {
        // Runs after every layout that places the composable, so a moved target overwrites the old
        // rectangle.
        onGloballyPositioned { coordinates ->
            val position = coordinates.positionInWindow()
            with(density) {
                // Half the spacing goes on each side, so the hole widens by the full spacing: 16
                // px of spacing gives 8 px per side. There is no vertical padding.
                targetState.value = ComposableRegistration.TutorialShapeRect(
                    topLeft = TopLeftPoint(x = position.x.toDp(), y = position.y.toDp()),
                    bottomRight = BottomRightPoint(
                        x = (position.x + coordinates.size.width).toDp(),
                        y = (position.y + coordinates.size.height).toDp(),
                    ),
                    basicPadding = TutorialOffset(x = (horizontalSpacing.toFloat() / 2f).toDp(), y = 0.dp),
                )
            }
        }
    }
}
