/*
 * Maps the two buttons of the announcement dialog to view actions held in the
 * AnnouncementViewAction and dispatches them through MapActivity. Each tap looks up its action by
 * button key only when it is clicked.
 */
package via.rider.activities;

import via.rider.dialog.DefaultAnnouncementDialog.AnnouncementCallback;
import via.rider.infra.entity.announcement.AnnouncementButtonAction;
import via.rider.statemachine.viewaction.AnnouncementViewAction;

/**
 * Buttons of the announcement shown when a proposal may be booked without billing: the action
 * button (which opens billing) runs the action mapped to OPEN_BILLING, and cancel, the rider
 * skipping billing, runs the OK action, as the OK of the plain error dialog does.
 */
class SkipBillingAnnouncementListener implements AnnouncementCallback {

    /**
     * Both are kept for as long as the dialog holds this callback, so a later tap still reaches
     * this activity and its action map.
     */
    final MapActivity activity;
    final AnnouncementViewAction announcement;

    SkipBillingAnnouncementListener(MapActivity activity, AnnouncementViewAction announcement) {
        this.activity = activity;
        this.announcement = announcement;
    }

    @Override
    public void onActionClicked() {
        MapActivity.dispatchViewAction(activity, announcement.getActions().get(AnnouncementButtonAction.OPEN_BILLING));
    }

    @Override
    public void onCancelClicked() {
        MapActivity.dispatchViewAction(activity, announcement.getActions().get(AnnouncementButtonAction.OK));
    }
}
