/*
 * Models a dialog with one required primary button and its click callback, passing tag,
 * cancellability and dismissal callback to DialogModel.
 */
package via.rider.features.dialog.models

open class ActionDialog(
    tag: String,
    isCancellable: Boolean = false,
    val title: String? = null,
    val message: String? = null,
    val primaryButtonText: String,
    val onPrimaryButtonClick: () -> Unit,
    onDismissed: (() -> Unit)? = null
) : DialogModel(tag, isCancellable, onDismissed)
