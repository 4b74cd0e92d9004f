/*
 * Shows the drawer screen used while proposals load: a centred spinner above the loading text.
 * Content hands the laid-out Column's height in pixels and its coordinates to the host through the
 * two callbacks whenever the layout is positioned.
 */
package via.rider.features.proposal.ui

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import ridewithvia.RMVOnDemand.R
import via.rider.features.common.drawer.DrawerScreen

/**
 * The drawer shown while the proposals are asked for.
 */
class ProposalsLoadingDrawerScreen : DrawerScreen.Regular() {

    @Composable
    override fun Content(
        onHeightCallback: (Int) -> Unit,
        onCoordinatesReady: (LayoutCoordinates) -> Unit,
        interactionSource: MutableInteractionSource,
    ) {
        // onGloballyPositioned can fire again when the position or size changes, so the callbacks
        // may run more than once. Because the modifier follows padding, the reported size is the
        // area inside the 24dp padding.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(24.dp)
                .onGloballyPositioned { coordinates ->
                    onHeightCallback(coordinates.size.height)
                    onCoordinatesReady(coordinates)
                },
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            CircularProgressIndicator()
            Text(text = stringResource(R.string.loading), style = MaterialTheme.typography.body1)
        }
    }

    /**
     * Gives a readable name in place of the default class-and-hash string.
     */
    override fun toString(): String = "ProposalsLoadingDrawerScreen"
}
