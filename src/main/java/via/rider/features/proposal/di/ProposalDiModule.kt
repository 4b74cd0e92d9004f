/*
 * Gathers the proposal screens' dialog navigator and a back navigator for one activity, which
 * from() finds by unwrapping any context. getInstance reads the navigator from the activity's Hilt
 * component and makes a new back navigator on each call.
 */
package via.rider.features.proposal.di

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import dagger.hilt.EntryPoints
import via.rider.features.dialog.ProposalDialogNavigator
import via.rider.statemachine.TripStateMachine

/**
 * The proposal screens' activity-scoped helpers: the proposal dialogs and the back navigation.
 */
class ProposalDiModule private constructor(
    val proposalDialogNavigator: ProposalDialogNavigator,
    private val backNavigator: ProposalBackNavigator,
) {

    fun getBackNavigator(): ProposalBackNavigator = backNavigator

    /** Handles back presses on the proposals drawer. */
    fun drawerManager(): ProposalBackNavigator = backNavigator

    companion object {
        @JvmStatic
        fun getInstance(activity: Activity): ProposalDiModule {
            // EntryPoints.get needs the activity to hold a Hilt component, as an
            // @AndroidEntryPoint activity does.
            val entryPoint = EntryPoints.get(activity, ProposalActivityEntryPoint::class.java)
            return ProposalDiModule(
                entryPoint.getProposalDialogNavigator(),
                ProposalBackNavigator(TripStateMachine.getInstance()),
            )
        }

        /**
         * The helpers of the activity [context] belongs to (a composable's context may wrap it).
         */
        @JvmStatic
        fun from(context: Context): ProposalDiModule {
            var current: Context? = context
            // Follows baseContext links until an Activity; a null base or a wrapper chain without
            // an activity ends on a non-activity and throws below.
            while (current is ContextWrapper && current !is Activity) {
                current = current.baseContext
            }
            val activity = current as? Activity
                ?: throw IllegalStateException("No activity in context $context")
            return getInstance(activity)
        }
    }
}
