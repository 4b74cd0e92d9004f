/*
 * Dialog callback that sets the passenger count back to the event's current count whether the
 * rider accepts or declines, passing true as the controller's second argument both times.
 */
package via.rider.viewmodel;

import via.rider.dialog.DefaultAnnouncementDialog.AnnouncementCallback;
import via.rider.eventbus.event.PlusOneDetailEvent;

class CountChangeDismissCallback implements AnnouncementCallback {
        final LegacyMapViewModel viewModel;
        final PlusOneDetailEvent event;
        CountChangeDismissCallback(LegacyMapViewModel viewModel, PlusOneDetailEvent event) {
            this.viewModel = viewModel;
            this.event = event;
        }

        @Override
        public void onAccept() {
            // Accept and decline run the same reset, so either button gives the same result.
            viewModel.getPassengerCountController().setPassengerCount(event.getCurrentCount(), true);
        }

        @Override
        public void onDecline() {
            viewModel.getPassengerCountController().setPassengerCount(event.getCurrentCount(), true);
        }
    }
