/*
 * Draws a bottom sheet with a heading row and one tappable row for each option, and every way of
 * closing it goes to the same close callback. The heading row puts the title and a close button at
 * opposite ends. Each option row shows its icon and its label in one colour, which is the warning
 * colour for destructive options. Rows are built in list order, so the caller controls their
 * order.
 */
package via.rider.features.options.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.pelvevan.design_system.PlexTheme
import com.pelvevan.design_system.atom.IconAtom
import via.rider.features.common.ui.CircleCloseButton
import via.rider.features.dialog.ViaBottomSheetDialog

/**
 * A sheet of options under a title; the close button (or a tap outside) calls
 * [onClickListenerCloseButton]. Tapping an option runs it and closes the sheet.
 */
@Composable
fun Options(
    titleText: String,
    options: List<OptionItem>,
    onClickListenerCloseButton: () -> Unit,
) {
    // A dismiss request from the dialog goes to the same callback as the close button, so the
    // caller hides the sheet in one place.
    ViaBottomSheetDialog(
        onDismissRequest = onClickListenerCloseButton,
        cancellable = true,
        content = {
            Column(modifier = Modifier.fillMaxWidth().padding(vertical = PlexTheme.spacing.medium)) {
                Row(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = PlexTheme.spacing.large),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween,
                ) {
                    // weight(1f) lets a long title take the free width and wrap instead of pushing
                    // the close button off the row; the heading semantics let screen readers
                    // announce it as the sheet's title.
                    Text(
                        text = titleText,
                        modifier = Modifier.weight(1f).semantics { heading() },
                        color = PlexTheme.colors.textPrimary,
                        style = PlexTheme.typography.h6,
                    )
                    CircleCloseButton(onClick = onClickListenerCloseButton)
                }
                // An empty list leaves only the heading row.
                options.forEach { option ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable(role = Role.Button) {
                                // Closing comes first, so the option's action runs after the sheet
                                // has already been asked to close; swapping these two lines would
                                // run the action while the sheet still counts as open.
                                onClickListenerCloseButton()
                                option.onClick()
                            }
                            .padding(horizontal = PlexTheme.spacing.large, vertical = PlexTheme.spacing.medium),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The icon and the label share one colour: the destructive cancel-ride
                        // option is tinted with the warning colour, and share-my-ride uses the
                        // primary text colour.
                        val color = if (option.isDestructive) PlexTheme.colors.warning else PlexTheme.colors.textPrimary
                        // The icon size is fixed at 24dp, whatever the drawable's own size.
                        IconAtom(iconRes = option.iconRes, modifier = Modifier.size(24.dp), tint = color)
                        Spacer(modifier = Modifier.width(PlexTheme.spacing.medium))
                        Text(text = option.text, color = color, style = PlexTheme.typography.body)
                    }
                }
            }
        },
        backgroundColor = PlexTheme.colors.surface,
    )
}
