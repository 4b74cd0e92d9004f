/*
 * Connects an announcement dialog's OK and dismiss buttons to the map screen. Each button looks up
 * its own action in the announcement's button-action lookup and passes it to
 * MapActivity.dispatchViewAction. The activity and announcement are fixed at construction.
 */
package via.rider.activities;

import via.rider.dialog.DefaultAnnouncementDialog.AnnouncementCallback;
import via.rider.infra.entity.announcement.AnnouncementButtonAction;
import via.rider.statemachine.viewaction.AnnouncementAction;
import via.rider.statemachine.viewaction.AnnouncementViewAction;

class MapActivityAnnouncementListener implements AnnouncementCallback {

    final MapActivity activity;
    final AnnouncementViewAction announcement;

    MapActivityAnnouncementListener(MapActivity activity, AnnouncementViewAction announcement) {
        this.activity = activity;
        this.announcement = announcement;
    }

    @Override
    public void onOkClicked() {
        AnnouncementAction okAction = announcement.getButtonActions().get(AnnouncementButtonAction.OK);
        MapActivity.dispatchViewAction(activity, okAction);
    }

    @Override
    public void onDismissClicked() {
        AnnouncementAction dismissAction = announcement.getButtonActions().get(AnnouncementButtonAction.DISMISS);
        MapActivity.dispatchViewAction(activity, dismissAction);
    }

}
