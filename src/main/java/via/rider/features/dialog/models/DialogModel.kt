package via.rider.features.dialog.models

/**
 * Base model for dialogs, identified by [tag].
 *
 * [isCancellable] tells whether the dialog may be cancelled, and [onDismissed]
 * is the optional callback for its dismissal.
 */
sealed class DialogModel(
    val tag: String,
    val isCancellable: Boolean,
    val onDismissed: (() -> Unit)?
)
