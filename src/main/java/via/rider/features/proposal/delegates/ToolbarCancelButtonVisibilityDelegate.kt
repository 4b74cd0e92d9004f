/*
 * Turns each drawer screen the router reports into a toolbar visibility for the callback.
 */
package via.rider.features.proposal.delegates

import android.view.View
import androidx.lifecycle.Lifecycle
import kotlinx.coroutines.CoroutineScope
import via.rider.features.common.drawer.DrawerRouter
import via.rider.features.proposal.ui.ProposalDrawerScreen
import via.rider.util.coroutines.CollectDelegate

/**
 * Shows the toolbar's cancel-proposal button while the proposals drawer is open and hides it
 * otherwise.
 */
class ToolbarCancelButtonVisibilityDelegate(
    private val onVisibilityChanged: (Int) -> Unit,
    private val drawerRouter: DrawerRouter,
) : CollectDelegate {

    override val lifecycleState: Lifecycle.State = Lifecycle.State.STARTED

    override suspend fun run(scope: CoroutineScope) {
        // Every emission reaches the callback: a ProposalDrawerScreen gives View.VISIBLE, and null
        // or any other screen gives View.GONE, so the button hides whenever another drawer
        // replaces the proposals.
        drawerRouter.getDrawerScreen().collect { screen ->
            onVisibilityChanged(if (screen is ProposalDrawerScreen) View.VISIBLE else View.GONE)
        }
    }
}
