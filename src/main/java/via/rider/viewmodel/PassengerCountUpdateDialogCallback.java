/*
 * Handles the dialog shown after a passenger count update response for a ride. Both buttons log
 * change_pax_result_impossible only when the rider asked for more passengers than before, with
 * cancel on accept and no_change on decline. Accepting then clears the pending count change, hides
 * the progress indicator and recalculates proposals for the requested count. Declining sets the
 * controller to the count the response reports.
 */
package via.rider.viewmodel;

import via.rider.dialog.DefaultAnnouncementDialog.AnnouncementCallback;
import via.rider.eventbus.event.PlusOneCountEvent;
import via.rider.frontend.response.PassengerCountChangeUpdateResponse;
import via.rider.util.ProgressHelper;

class PassengerCountUpdateDialogCallback implements AnnouncementCallback {
        final LegacyMapViewModel viewModel;
        final PlusOneCountEvent event;
        final PassengerCountChangeUpdateResponse response;
        PassengerCountUpdateDialogCallback(LegacyMapViewModel viewModel, PlusOneCountEvent event,
                                           PassengerCountChangeUpdateResponse response) { 
            this.viewModel = viewModel;
            this.event = event;
            this.response = response;
        }

        @Override
        public void onAccept() {
            LegacyMapViewModel.LOGGER.debug("PassengerCountChangeUpdateRequest, accept");
            // Only increases are logged: current 2 with requested 3 logs the event, while current
            // 3 with requested 2 skips it; the price argument is null here.
            if(event.getRequestedCount() > event.getCurrentCount()) {
                LegacyMapViewModel.logPassengerCountChange(viewModel,
                        "change_pax_result_impossible",
                        event.getCurrentCount(),
                        event.getRequestedCount(),
                        response.getRideId(),
                        null,
                        "cancel",
                        null,
                        null,
                        event.getProposalId(),
                        event.getSupplierId(),
                        null, null);
            }

            // The pending change is reset and the progress indicator dismissed before
            // recalculation starts, and proposals are recalculated for the requested count rather
            // than the current one.
            viewModel.resetPassengerCountChange();
            ProgressHelper.dismiss();
            viewModel.recalculateProposals(true, event.getRequestedCount(), null);
        }

        @Override
        public void onDecline() {
            LegacyMapViewModel.LOGGER.debug("PassengerCountChangeUpdateRequest, decline");
            if(event.getRequestedCount() > event.getCurrentCount()) {
                LegacyMapViewModel.logPassengerCountChange(viewModel,
                        "change_pax_result_impossible",
                        event.getCurrentCount(),
                        event.getRequestedCount(),
                        response.getRideId(),
                        null,
                        "no_change",
                        null,
                        null,
                        event.getProposalId(),
                        event.getSupplierId(),
                        null, null);
            }

            // Update to new pax count
            viewModel.getPassengerCountController().setPassengerCount(response.getNewCount(), true);
        }
    }
