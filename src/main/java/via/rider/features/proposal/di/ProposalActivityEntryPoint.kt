/*
 * Lets ProposalDiModule fetch the proposal dialog navigator from an activity's Hilt component
 * through EntryPoints.get, outside constructor injection.
 */
package via.rider.features.proposal.di

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ActivityComponent
import via.rider.features.dialog.ProposalDialogNavigator

/**
 * Gives the proposal screens the activity's proposal dialogs.
 */
@EntryPoint
@InstallIn(ActivityComponent::class)
interface ProposalActivityEntryPoint {
    fun getProposalDialogNavigator(): ProposalDialogNavigator
}
