/*
 * A callback that sets the view model's progress state to true when invoked.
 */
package via.rider.activities.multileg

internal class LoadLegsLegacyProgressAction(
    private val viewModel: TripDetailsViewModel
) : Function0<Unit> {
    public override fun invoke() {
        viewModel._progressState.value = true
    }
}
