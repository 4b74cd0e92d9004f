/*
 * Shows an alert as a sheet at the bottom of a full-screen dimmed overlay, and keeps its own
 * visibility flag. Taps on the overlay go to onBackgroundClick, taps on the sheet are swallowed,
 * and the close button hides the sheet locally before calling back. The flag resets to visible
 * when title or subTitle changes, so new texts show the alert again.
 */
package com.pelvevan.design_system.molecule

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.pelvevan.design_system.PlexTheme
import com.pelvevan.design_system.R

/**
 * An alert shown as a bottom sheet over a dimmed background: [title], [subTitle] and the buttons
 * ([actionButton], then [secondaryButtonContent] when given) arranged by [buttonArrangement].
 *
 * A tap on the dimmed background calls [onBackgroundClick]; the caller decides whether that
 * dismisses the alert. With [showDismiss] a close button is shown; it hides the sheet and calls
 * [onClose] and then [onDismissRequest].
 */
@Composable
fun PlexAlertModalBottomSheet(
    title: String?,
    subTitle: String?,
    showDismiss: Boolean,
    onClose: () -> Unit,
    onDismissRequest: () -> Unit,
    onBackgroundClick: () -> Unit,
    buttonArrangement: Arrangement.Vertical = Arrangement.Top,
    actionButton: @Composable () -> Unit,
    secondaryButtonContent: (@Composable () -> Unit)? = null,
) {
    // Keyed on title and subTitle. The close button sets this to false, and the alert stays
    // hidden, even if the caller keeps composing it, until either text changes or the composable
    // leaves and re-enters composition.
    var visible by remember(title, subTitle) { mutableStateOf(true) }
    // When hidden, neither overlay nor sheet is composed, so the background stops catching taps as
    // well.
    if (!visible) return

    // fillMaxSize makes the overlay cover its parent and catch every tap outside the sheet. A null
    // indication means that tap shows no ripple.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(PlexTheme.colors.overlay)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = onBackgroundClick,
            ),
        contentAlignment = Alignment.BottomCenter,
    ) {
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                // Taps on the sheet itself must not reach the background.
                .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) {},
            shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
            color = PlexTheme.colors.surface,
            elevation = 8.dp,
        ) {
            Column(modifier = Modifier.padding(PlexTheme.spacing.medium)) {
                if (showDismiss) {
                    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopEnd) {
                        // Hides locally first, then calls onClose, then onDismissRequest; every
                        // tap on close runs both callbacks in that order.
                        IconButton(onClick = {
                            visible = false
                            onClose()
                            onDismissRequest()
                        }) {
                            Icon(
                                painter = painterResource(id = R.drawable.ic_close_black_24dp),
                                contentDescription = null,
                                tint = PlexTheme.colors.icon,
                            )
                        }
                    }
                }
                // The spacer after the title is inside the let, so without a title no gap is left
                // above the subtitle.
                title?.let {
                    Text(text = it, style = PlexTheme.typography.title, color = PlexTheme.colors.textPrimary)
                    Spacer(modifier = Modifier.height(PlexTheme.spacing.small))
                }
                subTitle?.let {
                    Text(text = it, style = PlexTheme.typography.body, color = PlexTheme.colors.textSecondary)
                }
                // This larger gap is always present, even when both texts are null.
                Spacer(modifier = Modifier.height(PlexTheme.spacing.large))
                // The column wraps its children's height, so buttonArrangement affects the buttons
                // only through spacing it adds itself, such as with spacedBy.
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = buttonArrangement,
                ) {
                    actionButton()
                    // The small spacer exists only with a secondary button, so a lone action
                    // button has no gap below it.
                    secondaryButtonContent?.let {
                        Spacer(modifier = Modifier.height(PlexTheme.spacing.small))
                        it()
                    }
                }
            }
        }
    }
}
