/*
 * Bridges the announcement dialog back to the verification screen: whether the rider confirms or
 * dismisses the announcement, the typed code is cleared through the activity's package-level
 * static helper.
 */
package via.rider.activities;

import via.rider.dialog.DefaultAnnouncementDialog;

class AnnouncementDismissListener implements DefaultAnnouncementDialog.AnnouncementCallback {
    final EnterVerificationCodeActivity activity;

    AnnouncementDismissListener(EnterVerificationCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        EnterVerificationCodeActivity.resetCodeInput(this.activity);
    }

    @Override
    public void onDismiss() {
        EnterVerificationCodeActivity.resetCodeInput(this.activity);
    }
}
