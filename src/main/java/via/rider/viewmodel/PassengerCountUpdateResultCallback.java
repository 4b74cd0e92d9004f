/*
 * Applies the result of a passenger count update when the rider closes the result dialog, doing
 * the same for accept and decline. A successful response sets the controller to the response's new
 * count with false as the second argument; a failed one goes back to the event's current count
 * with true.
 */
package via.rider.viewmodel;

import via.rider.dialog.DefaultAnnouncementDialog.AnnouncementCallback;
import via.rider.eventbus.event.PlusOneCountEvent;
import via.rider.frontend.response.PassengerCountChangeUpdateResponse;

class PassengerCountUpdateResultCallback implements AnnouncementCallback {
        final LegacyMapViewModel viewModel;
        final PassengerCountChangeUpdateResponse response;
        final PlusOneCountEvent event;

        PassengerCountUpdateResultCallback(LegacyMapViewModel viewModel, PassengerCountChangeUpdateResponse response, PlusOneCountEvent event) {
            this.viewModel = viewModel;
            this.response = response;
            this.event = event;
        }

        @Override
        public void onAccept() {
            // Example: with current 2 and requested 3, a success reporting new count 3 gives 3,
            // while a failed response gives 2.
            if (response.isSuccess()) {
                viewModel.getPassengerCountController().setPassengerCount(response.getNewCount(), false);
            } else {
                viewModel.getPassengerCountController().setPassengerCount(event.getCurrentCount(), true);
            }
        }

        @Override
        public void onDecline() {
            if (response.isSuccess()) {
                viewModel.getPassengerCountController().setPassengerCount(response.getNewCount(), false);
            } else {
                viewModel.getPassengerCountController().setPassengerCount(event.getCurrentCount(), true);
            }
        }
    }
