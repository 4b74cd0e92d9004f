/*
 * Renders a dialog model as a bottom sheet inside ViaBottomSheetDialog. Unless the caller passes
 * its own content, the model's type picks the layout: an AnnouncementDialog has an optional title,
 * message and up to two buttons, an ActionDialog exactly one button. Texts go through one helper
 * that skips null parts, and every button runs its model callback first and then dismiss. The
 * model's cancellable flag decides whether a tap outside closes the sheet.
 */
package via.rider.features.dialog

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.pelvevan.design_system.AppTheme
import com.pelvevan.design_system.PlexTheme
import com.pelvevan.design_system.atom.PlexButtonDefaults
import com.pelvevan.design_system.atom.PlexCtaButton
import via.rider.features.common.drawer.AnnouncementStyle
import via.rider.features.dialog.models.ActionDialog
import via.rider.features.dialog.models.AnnouncementDialog
import via.rider.features.dialog.models.DialogModel

/**
 * Draws a queued [DialogModel] as a bottom sheet: [content] when given, otherwise the model's
 * title, message and buttons. Every button click runs its action and then [dismiss], which lets
 * the queue move on.
 */
@Composable
fun ViaBottomSheetDialogContent(
    dialogModel: DialogModel,
    dismiss: () -> Unit,
    content: (@Composable () -> Unit)? = null,
) {
    // dismiss is also the scrim's callback, so a tap outside a cancellable sheet closes it the
    // same way a button does.
    ViaBottomSheetDialog(
        onDismissRequest = dismiss,
        cancellable = dialogModel.isCancellable,
        content = {
            if (content != null) {
                // Custom content receives no dismiss argument and replaces the model's buttons, so
                // closing the sheet is left to the caller's own handle.
                content()
            } else {
                DialogModelContent(dialogModel, dismiss)
            }
        },
        backgroundColor = AppTheme.colors.background,
    )
}

@Composable
private fun DialogModelContent(dialogModel: DialogModel, dismiss: () -> Unit) {
    // Arrangement.Bottom keeps texts and buttons against the bottom edge when the column is taller
    // than its content.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = AppTheme.spacing.medium,
                end = AppTheme.spacing.medium,
                top = AppTheme.spacing.large,
                bottom = AppTheme.spacing.large,
            ),
        verticalArrangement = Arrangement.Bottom,
    ) {
        // Both branches match by type and there is no else, so any other model draws only the
        // padded, empty column.
        when (dialogModel) {
            is AnnouncementDialog -> {
                DialogTexts(dialogModel.title, dialogModel.message)
                // Without a primary text the button is left out; an announcement with no button
                // texts then closes only through the scrim, and only when it is cancellable.
                dialogModel.primaryButtonText?.let { text ->
                    PlexCtaButton(
                        text = text,
                        customButtonColor = when (dialogModel.style) {
                            // The style picks the colour: IMPORTANT takes the important preset and
                            // DEFAULT the primary one.
                            AnnouncementStyle.DEFAULT -> PlexButtonDefaults.primary()
                            AnnouncementStyle.IMPORTANT -> PlexButtonDefaults.important()
                        },
                        onClick = {
                            dialogModel.onPrimaryButtonClick?.invoke()
                            dismiss()
                        },
                    )
                }
                // The spacer belongs to the second button, so a lone primary button has no gap
                // below it.
                dialogModel.secondaryButtonText?.let { text ->
                    Spacer(modifier = Modifier.height(AppTheme.spacing.medium))
                    PlexCtaButton(
                        text = text,
                        customButtonColor = PlexButtonDefaults.secondary(),
                        onClick = {
                            dialogModel.onSecondaryButtonClick?.invoke()
                            dismiss()
                        },
                    )
                }
            }

            is ActionDialog -> {
                DialogTexts(dialogModel.title, dialogModel.message)
                // An action dialog's button text and action are not optional, so this button is
                // always drawn.
                PlexCtaButton(
                    text = dialogModel.primaryButtonText,
                    customButtonColor = PlexButtonDefaults.primary(),
                    onClick = {
                        dialogModel.onPrimaryButtonClick()
                        dismiss()
                    },
                )
            }
        }
    }
}

@Composable
private fun DialogTexts(title: String?, message: String?) {
    // Each spacer comes with its text, so a missing title or message leaves no gap; the large
    // spacer after the message separates the texts from the buttons.
    title?.let {
        Text(text = it, style = PlexTheme.typography.h6, color = PlexTheme.colors.textPrimary)
        Spacer(modifier = Modifier.height(AppTheme.spacing.small))
    }
    message?.let {
        Text(text = it, style = PlexTheme.typography.body, color = PlexTheme.colors.textSecondary)
        Spacer(modifier = Modifier.height(AppTheme.spacing.large))
    }
}
