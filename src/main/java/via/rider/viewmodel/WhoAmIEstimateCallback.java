/*
 * Action callback that casts the value it receives to WhoAmI and passes it, with the stored view
 * model and a null second argument, to LegacyMapViewModel.handleWhoAmIForRideState.
 */
package via.rider.viewmodel;

import via.rider.eventbus.event.RideStateEvent;
import via.rider.frontend.entity.auth.WhoAmI;
import via.statemachine.utils.ActionCallback;

public final class WhoAmIEstimateCallback implements ActionCallback {
    public final via.rider.viewmodel.LegacyMapViewModel viewModel;

    public WhoAmIEstimateCallback(via.rider.viewmodel.LegacyMapViewModel viewModel, RideStateEvent newState) {
        this.viewModel = viewModel;
    }

    @Override
    public final void call(Object value) {
        LegacyMapViewModel.handleWhoAmIForRideState(this.viewModel, null, (WhoAmI)value);
    }
}
