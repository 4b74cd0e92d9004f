/*
 * Handles the answer to a dialog that shows the estimate for changing the passenger count of a
 * booked ride. Accepting logs change_pax_result_possible with the accept action and the estimated
 * price, then asks the view model to apply the change after booking. Declining sets the controller
 * back to the current count and logs the same event with no_change. The detail event supplies the
 * counts and the proposal and supplier ids, while the estimate response supplies the ride id and
 * price.
 */
package via.rider.viewmodel;

import via.rider.dialog.DefaultAnnouncementDialog.AnnouncementCallback;
import via.rider.eventbus.event.PlusOneCountEvent;
import via.rider.eventbus.event.PlusOneDetailEvent;
import via.rider.frontend.response.PassengerCountChangeEstimateResponse;

class PassengerCountEstimateDialogCallback implements AnnouncementCallback {
        final LegacyMapViewModel viewModel;
        final PlusOneDetailEvent event;
        final PassengerCountChangeEstimateResponse response;
        PassengerCountEstimateDialogCallback(LegacyMapViewModel viewModel, PlusOneDetailEvent event,
                                             PassengerCountChangeEstimateResponse response) { 
            this.viewModel = viewModel;
            this.event = event;
            this.response = response;
        }

        @Override
        public void onAccept() {
            LegacyMapViewModel.LOGGER.debug("PassengerCountChangeEstimateRequest, accept");
            LegacyMapViewModel.logPassengerCountChange(viewModel,
                    "change_pax_result_possible",
                    event.getCurrentCount(),
                    event.getRequestedCount(),
                    response.getRideId(),
                    response.getEstimatedPrice(),
                    "accept",
                    null,
                    null,
                    event.getProposalId(),
                    event.getSupplierId(),
                    null, null);

            // Repackages the detail event as a count event holding the current count and then the
            // requested count, the form onUpdatePassengersCountPostBooking takes.
            viewModel.onUpdatePassengersCountPostBooking(
                    new PlusOneCountEvent(
                            event.getCurrentCount(),
                            event.getRequestedCount()));
        }

        @Override
        public void onDecline() {
            LegacyMapViewModel.LOGGER.debug("PassengerCountChangeEstimateRequest, decline");
            // On this path the reset runs before the log, the reverse of the order on accept.
            viewModel.getPassengerCountController().setPassengerCount(event.getCurrentCount(), true);
            LegacyMapViewModel.logPassengerCountChange(viewModel,
                    "change_pax_result_possible",
                    event.getCurrentCount(),
                    event.getRequestedCount(),
                    response.getRideId(),
                    response.getEstimatedPrice(),
                    "no_change",
                    null,
                    null,
                    event.getProposalId(),
                    event.getSupplierId(),
                    null, null);
        }
    }
