/*
 * Models an announcement dialog with optional title, message and style, plus up to two buttons,
 * each given by optional text, id and click callback.
 */
package via.rider.features.dialog.models

import via.rider.features.common.drawer.AnnouncementStyle

/**
 * Every button field is nullable, so the dialog may be built with no buttons at all; style falls
 * back to AnnouncementStyle.DEFAULT.
 */
open class AnnouncementDialog(
    tag: String,
    isCancellable: Boolean = false,
    val title: String? = null,
    val message: String? = null,
    val style: AnnouncementStyle = AnnouncementStyle.DEFAULT,

    // Primary Button
    val primaryButtonText: String? = null,
    val primaryButtonId: String? = null,
    val onPrimaryButtonClick: (() -> Unit)? = null,

    // Secondary Button
    val secondaryButtonText: String? = null,
    val secondaryButtonId: String? = null,
    val onSecondaryButtonClick: (() -> Unit)? = null,

    onDismissed: (() -> Unit)? = null
) : DialogModel(tag, isCancellable, onDismissed)
