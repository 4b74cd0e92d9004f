package via.rider.features.proposal.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.pelvevan.design_system.AppTheme
import com.pelvevan.design_system.atom.IconAtom
import ridewithvia.RMVOnDemand.R

/**
 * Renders the live icon used by the proposal card.
 */
internal object ProposalCardLiveIcon {
    /**
     * Draws the live icon using application theme colors and spacing.
     */
    @Composable
    operator fun invoke(it: String) {
        // The string parameter is never read; the icon is always the same green-tinted drawable,
        // padded only at top and end using theme spacing.
        IconAtom(
            resId = R.drawable.ic_live_green,
            modifier = Modifier.padding(
                top = AppTheme.spacing.top,
                end = AppTheme.spacing.end,
            ),
            tint = AppTheme.colors.green,
        )
    }
}
