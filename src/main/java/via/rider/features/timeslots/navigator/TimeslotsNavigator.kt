/*
 * Turns a timeslots API failure into a queued action dialog titled with the app name. The message
 * uses the error's own text when it has some, and one of the dialog's two callbacks resets the
 * trip state machine while the other does nothing.
 */
package via.rider.features.timeslots.navigator

import android.content.res.Resources

import androidx.compose.runtime.internal.StabilityInferred

import via.rider.features.dialog.DialogManager
import via.rider.features.dialog.models.ActionDialog
import via.rider.infra.R
import via.rider.infra.frontend.error.APIError
import via.rider.statemachine.TripStateMachine

@StabilityInferred(parameters = 0)
class TimeslotsNavigator(
    private val dialogManager: DialogManager,
    private val resources: Resources,
    private val tripStateMachine: TripStateMachine,
) {

    fun showTimeslotsErrorDialog(apiError: APIError) {
        val title = resources.getString(R.string.app_name)
        // A null, empty or whitespace-only message falls back to the generic server error string;
        // for example, a message of "  " shows error_server.
        val message = apiError.message?.takeIf { it.isNotBlank() }
            ?: resources.getString(R.string.error_server)
        val primaryButtonText = resources.getString(R.string.got_it)
        dialogManager.enqueueDialog(
            ActionDialog(
                "proposal_error",
                false,
                title,
                message,
                primaryButtonText,
                {},
                { tripStateMachine.reset() },
            )
        )
    }

}
