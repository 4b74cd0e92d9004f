/*
 * Renders a Compose call-to-action button inside a classic view hierarchy, taking its label,
 * enabled state and click handler from an IdleStateViewModel found through the nearest
 * ViewModelStoreOwner.
 */
package via.rider.components.map

import android.content.Context
import android.util.AttributeSet
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import via.rider.viewmodel.IdleStateViewModel

/**
 * CTA button overlay that confirms the selected origin.
 *
 * The button is only clickable while the view model reports that setting the origin is enabled.
 */
class OriginConfirmButtonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AbstractComposeView(context, attrs, defStyleAttr) {

    @Composable
    override fun Content() {
        // Throws rather than build a view model with no store, so this view must be hosted where a
        // ViewModelStoreOwner is provided.
        val owner = androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner.current ?: error(
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        )
        // Owners with a default factory supply their creation extras; others fall back to empty
        // extras.
        val extras = if (owner is androidx.lifecycle.HasDefaultViewModelProviderFactory) {
            owner.defaultViewModelCreationExtras
        } else {
            androidx.lifecycle.viewmodel.CreationExtras.Empty
        }
        // Resolving through the owner returns the same instance across recompositions and to other
        // callers on that owner.
        val idleBottomButtonsViewModel: IdleStateViewModel = androidx.lifecycle.viewmodel.compose.viewModel(IdleStateViewModel::class, owner, null, null, extras)
        val isEnabled = idleBottomButtonsViewModel.isSetOriginEnabled
        val onClick: () -> Unit = { idleBottomButtonsViewModel.onClickSetOrigin(this) }
        val text = idleBottomButtonsViewModel.confirmText

        this.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnDetachedFromWindow)
        // When setting the origin is disabled, onClick is passed as null, so the button has no
        // click action; the same text fills title and subtitle.
        com.pelvevan.design_system.ViaDesignSystemTheme(
            content = {
                      val colorState =  com.pelvevan.design_system.atom.PlexButtonDefaults.colors(

                          style = com.pelvevan.design_system.atom.PlexButtonDefaults.defaultStyle,

                          )
                com.pelvevan.design_system.atom.PlexCtaButton(
                    title = text,
                    colors = colorState,
                    onClick = if (isEnabled) onClick else null,
                          subtitle = text
                )
            }
        )
    }
}
