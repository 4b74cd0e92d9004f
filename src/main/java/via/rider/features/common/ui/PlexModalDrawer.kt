/*
 * A bottom sheet drawn inside composition, not as a separate window: a full-screen scrim aligns a
 * rounded column to its bottom edge, the column stacks title, optional subtitle and content with
 * theme spacing, and two indication-free click handlers decide which taps dismiss.
 */
package via.rider.features.common.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.pelvevan.design_system.PlexTheme

/**
 * A modal drawer: a sheet at the bottom of the screen over a scrim, with a title, an optional
 * subtitle and content. Tapping the scrim calls [onDismissRequest] when there is one.
 */
@Composable
fun PlexModalDrawer(
    modifier: Modifier = Modifier,
    title: @Composable () -> Unit,
    subTitle: String? = null,
    content: @Composable () -> Unit,
    backgroundColor: Color,
    onDismissRequest: (() -> Unit)? = null,
) {
    // The scrim is 32 percent black and always fills the whole screen, since modifier applies only
    // to the sheet; its click is disabled when there is no dismiss callback.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.32f))
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                enabled = onDismissRequest != null,
                onClick = { onDismissRequest?.invoke() },
            ),
        contentAlignment = Alignment.BottomCenter,
    ) {
        // The sheet's own empty click consumes taps on it, so a tap inside the sheet never reaches
        // the scrim and never dismisses; only the top corners are rounded, 16 dp, as the bottom
        // meets the screen edge.
        Column(
            modifier = modifier
                .fillMaxWidth()
                .background(backgroundColor, RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp))
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = {},
                )
                .padding(vertical = PlexTheme.spacing.large),
        ) {
            // Title and subtitle get large horizontal padding here, while the drawer gives the
            // content none.
            Box(modifier = Modifier.padding(horizontal = PlexTheme.spacing.large)) {
                title()
            }
            // Without a subtitle, the title is followed directly by the medium gap before the
            // content.
            subTitle?.let {
                Spacer(modifier = Modifier.height(PlexTheme.spacing.small))
                Text(
                    text = it,
                    modifier = Modifier.padding(horizontal = PlexTheme.spacing.large),
                    color = PlexTheme.colors.textSecondary,
                    style = PlexTheme.typography.body,
                )
            }
            Spacer(modifier = Modifier.height(PlexTheme.spacing.medium))
            content()
        }
    }
}
