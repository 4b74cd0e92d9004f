/*
 * Renders the terms drawer and ties it to the acceptance view model: its sending and failed flags
 * drive the button and the error text, while the screen itself tracks analytics and opens the
 * terms link. Tapping agree and book hands the terms and the accepted callback to the view model,
 * which calls it only after the server took the acceptance. The back gesture and the cancel button
 * both go straight to onBack.
 */
package via.rider.features.proposal_terms_and_conditions.ui

import android.content.Intent
import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import ridewithvia.RMVOnDemand.R
import via.rider.features.common.drawer.DrawerScreen
import via.rider.features.proposal.analytics.ExternalProviderAgreeAndBookEvent
import via.rider.features.proposal.analytics.ExternalProviderTermsAndConditionsEvent
import via.rider.features.proposal_terms_and_conditions.model.ProposalTermsAndConditionsModel
import via.rider.features.proposal_terms_and_conditions.viewmodel.TripBrokeringTermsAndConditionsViewModel

/**
 * Asks the rider to accept an outside provider's terms before its proposal is booked: the terms
 * can be read from their link; "agree and book" sends the acceptance and, once the server took it,
 * books ([onTermsAndConditionsAccepted]); cancelling or going back ([onBack]) books nothing.
 */
class ProposalTermsAndConditionsDrawerScreen(
    private val terms: ProposalTermsAndConditionsModel,
    private val onTermsAndConditionsAccepted: () -> Unit,
    private val onBack: () -> Unit,
) : DrawerScreen.Regular() {

    @Composable
    override fun Content(
        onHeightCallback: (Int) -> Unit,
        onCoordinatesReady: (LayoutCoordinates) -> Unit,
        interactionSource: MutableInteractionSource,
    ) {
        val context = LocalContext.current
        // Scoped to the current view model store owner, so the same instance, with its flags,
        // survives recomposition of the drawer.
        val viewModel = hiltViewModel<TripBrokeringTermsAndConditionsViewModel>()
        // Both flows are collected as Compose state, starting from each flow's current value, so
        // any change recomposes the drawer.
        val sending by viewModel.getSendingFlow().collectAsState()
        val failed by viewModel.getFailedFlow().collectAsState()

        // Takes over the system back press while the drawer is shown, so back leaves through
        // onBack instead of the default back handling.
        BackHandler(onBack = onBack)

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp)
                .onGloballyPositioned { coordinates ->
                    onHeightCallback(coordinates.size.height)
                    onCoordinatesReady(coordinates)
                },
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text(
                text = stringResource(R.string.proposal_terms_title, terms.getProviderName()),
                style = MaterialTheme.typography.h6,
                fontWeight = FontWeight.Bold,
            )
            Text(
                text = stringResource(R.string.proposal_terms_message, terms.getProviderName()),
                style = MaterialTheme.typography.body1,
            )
            // The link is offered only for a non-null, non-blank URL; without it the rider can
            // still agree without reading.
            terms.getAgreementUrl()?.takeIf { it.isNotBlank() }?.let { url ->
                Text(
                    text = stringResource(R.string.proposal_terms_read),
                    style = MaterialTheme.typography.body1,
                    color = MaterialTheme.colors.primary,
                    textDecoration = TextDecoration.Underline,
                    modifier = Modifier.clickable {
                        // Tracked before the link opens, once per tap.
                        ExternalProviderTermsAndConditionsEvent(
                            terms.getProviderName(),
                            terms.getPrescheduledRideId(),
                            terms.getAgreementId(),
                        ).track()
                        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    },
                )
            }
            // Stays visible until the next tap on agree and book, which clears the flag as it
            // starts sending.
            if (failed) {
                Text(
                    text = stringResource(R.string.error_server),
                    style = MaterialTheme.typography.body2,
                    color = MaterialTheme.colors.error,
                )
            }
            // The event is tracked on every tap that reaches onClick. While a send is running the
            // button is disabled, and the view model also ignores a second call.
            Button(
                onClick = {
                    ExternalProviderAgreeAndBookEvent(terms.getProviderName(), terms.getPrescheduledRideId()).track()
                    viewModel.acceptTerms(terms, onTermsAndConditionsAccepted)
                },
                enabled = !sending,
                modifier = Modifier.fillMaxWidth(),
            ) {
                // The spinner replaces the label for exactly as long as the button is disabled.
                if (sending) {
                    CircularProgressIndicator(modifier = Modifier.padding(2.dp))
                } else {
                    Text(text = stringResource(R.string.proposal_terms_agree_and_book))
                }
            }
            // Cancel calls onBack without touching the view model, so it neither sends an
            // acceptance nor stops one already running.
            TextButton(
                onClick = onBack,
                modifier = Modifier.align(Alignment.CenterHorizontally),
            ) {
                Text(text = stringResource(R.string.cancel))
            }
        }
    }

    override fun toString(): String = "ProposalTermsAndConditionsDrawerScreen($terms)"
}
