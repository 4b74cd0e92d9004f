package via.rider.features.dialog

import android.content.Context
import android.util.AttributeSet
import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import via.rider.features.dialog.models.DialogModel

class ViaBottomSheetDialog(
    context: Context,
    attrs: AttributeSet? = null,
    val dialogModel: DialogModel,
    val dismiss: () -> Unit,
    val content: (@Composable () -> Unit)? = null
) : AbstractComposeView(context, attrs) {
    @Composable
    override fun Content() {
        // The composition is released when the view leaves the window, so a detached dialog keeps
        // no composition alive.
        setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnDetachedFromWindow)

        ViaBottomSheetDialogContent(
            dialogModel = dialogModel,
            dismiss = dismiss,
            content = content
        )

        // Back is routed to the same dismiss lambda, so the queue advances as it does for any
        // other close; only on a cancellable dialog, as the fragment's dialog ignores it otherwise.
        BackHandler(enabled = dialogModel.isCancellable) {
            dismiss()
        }
    }
}
