/*
 * Action callback that casts the value it receives to WhoAmI and passes it, with the stored view
 * model and a null second argument, to LegacyMapViewModel.handleWhoAmIForRideUpdate.
 */
package via.rider.viewmodel;

import via.rider.eventbus.event.RideUpdateEvent;
import via.rider.frontend.entity.auth.WhoAmI;
import via.statemachine.utils.ActionCallback;

public final class WhoAmIRefreshCallback implements ActionCallback {
    public final via.rider.viewmodel.LegacyMapViewModel viewModel;

    public WhoAmIRefreshCallback(via.rider.viewmodel.LegacyMapViewModel viewModel, RideUpdateEvent updateEvent) {
        this.viewModel = viewModel;
    }

    @Override
    public final void call(Object value) {
        LegacyMapViewModel.handleWhoAmIForRideUpdate(this.viewModel, null, (WhoAmI)value);
    }
}
