/*
 * Draws the shown tutorial from two flows: the view model's tutorial state and, inside it, the
 * shape state that its target composables register. The target's padded rectangle is moved from
 * window coordinates into the overlay's own coordinates and cut out of a dim layer. The tooltip
 * card goes in the strip above or below the hole. Its button sends the dismissal back to the view
 * model, which changes the state so this composable draws nothing.
 */
package via.rider.features.tutorial.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import com.pelvevan.design_system.AppTheme
import com.pelvevan.design_system.atom.PlexCtaButton
import ridewithvia.RMVOnDemand.R
import via.rider.features.tutorial.model.ComposableRegistration.TutorialShapeRect
import via.rider.features.tutorial.model.TooltipPosition
import via.rider.features.tutorial.model.TutorialShapeState
import via.rider.features.tutorial.viewmodel.TutorialOverlayViewModel
import via.rider.features.tutorial.viewmodel.TutorialState

/**
 * The tutorial on screen: the screen dimmed around the target its composables registered, and its
 * tooltip beside the target with its title, subtitle and a button that dismisses it. Nothing is
 * drawn while no tutorial is shown or its target is not laid out yet.
 */
@Composable
fun TutorialOverlay(viewModel: TutorialOverlayViewModel) {
    val state by viewModel.state.collectAsState()
    // Any state but showing returns here and draws nothing.
    val tutorial = (state as? TutorialState.Showing)?.tutorial ?: return
    val shapes by tutorial.tutorialOverlayShapeState.collectAsState()
    // Also returns when the shapes are not a shape list or the registered shape is not a
    // rectangle, for example before the target's first layout.
    val target = (shapes as? TutorialShapeState.ShapeList)?.tooltipListShapePositionState as? TutorialShapeRect ?: return
    // The target is registered in the window's coordinates; the overlay may start lower (below the status bar).
    var origin by remember { mutableStateOf(Offset.Zero) }
    val density = LocalDensity.current
    // Hole edges in the overlay's Dp coordinates. For example, a target from 300 to 360 dp with no
    // padding, under an overlay at 24 dp, gives 276 and 336.
    val top = target.topLeft.y - target.basicPadding.y - with(density) { origin.y.toDp() }
    val bottom = target.bottomRight.y + target.basicPadding.y - with(density) { origin.y.toDp() }
    // The first layout reports the origin, and changing origin recomposes with the corrected hole
    // and tooltip strip.
    BoxWithConstraints(Modifier.fillMaxSize().onGloballyPositioned { origin = it.positionInWindow() }.pointerInput(Unit) { detectTapGestures() }) {
        with(density) {
            // The horizontal edges are shifted here by the origin's x in pixels; the vertical ones
            // were already shifted above.
            val hole = Rect(
                Offset((target.topLeft.x - target.basicPadding.x).toPx() - origin.x, top.toPx()),
                Offset((target.bottomRight.x + target.basicPadding.x).toPx() - origin.x, bottom.toPx()),
            )
            Canvas(Modifier.fillMaxSize()) {
                // Difference clipping paints the dim color everywhere except the hole, leaving the
                // target visible.
                clipPath(Path().apply { addRect(hole) }, ClipOp.Difference) { drawRect(AppTheme.colors.black65) }
            }
        }
        // The tooltip goes on its side of the target, or on the other side where that has more room.
        val above = if (tutorial.tooltipPosition == TooltipPosition.AboveTarget) top >= maxHeight - bottom else top > maxHeight - bottom
        // Above uses a strip from the overlay's top down to the hole; below uses the space from
        // the hole's bottom down, reached by top padding.
        val tooltipArea = if (above) {
            Modifier.fillMaxWidth().height(top)
        } else {
            Modifier.fillMaxWidth().padding(top = bottom)
        }
        Box(tooltipArea) {
            // The card is aligned to the side of its strip that faces the target.
            Column(
                Modifier
                    .align(if (above) Alignment.BottomCenter else Alignment.TopCenter)
                    .padding(TutorialOverlayDefaults.defaultMargin)
                    .background(AppTheme.colors.surface, RoundedCornerShape(AppTheme.dimens.f16))
                    .padding(AppTheme.dimens.f16)
            ) {
                Text(tutorial.title, style = AppTheme.typography.titleSmall, color = AppTheme.colors.textPrimary)
                Text(tutorial.subtitle, style = AppTheme.typography.body, color = AppTheme.colors.textSecondary)
                // Dismisses this tutorial by its id through the view model.
                PlexCtaButton(
                    text = stringResource(R.string.got_it),
                    modifier = Modifier.fillMaxWidth().padding(top = AppTheme.dimens.f16),
                    onClick = { viewModel.dismissTutorial(tutorial.tutorialId) },
                )
            }
        }
    }
}
