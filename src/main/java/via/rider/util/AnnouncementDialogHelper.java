/*
 * Decides whether a server announcement can be shown and, if so, shows it as a
 * CallbackAnnouncementDialog on a live activity and logs an impression; every entry point ends in
 * the five-argument showAnnouncement. Error paths first try the announcement inside an APIError
 * and fall back to the activity's own error dialog only when none was shown, so an error leads to
 * a single dialog here. The tourist CPF path logs an analytics event before the same fallback
 * chain.
 */
package via.rider.util;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mparticle.MParticle;

import java.util.HashMap;
import java.util.Map;

import via.rider.activities.ViaRiderActivity;
import via.rider.analytics.AnalyticsTracker;
import via.rider.analytics.enums.AccessFromScreenEnum;
import via.rider.analytics.logs.billing.CpfNeededLog;
import via.rider.dialog.CallbackAnnouncementDialog;
import via.rider.dialog.DefaultAnnouncementDialog;
import via.rider.infra.analytics.AnalyticsLogger;
import via.rider.infra.entity.announcement.Announcement;
import via.rider.infra.frontend.error.APIError;

/**
 * Shows the announcements the server sends (on its own or inside an error) as announcement
 * dialogs, and tells whether an announcement can be shown at all.
 */
public final class AnnouncementDialogHelper {

    private AnnouncementDialogHelper() {
    }

    /**
     * An announcement can be shown when it has a title or a body.
     */
    public static boolean isValid(@Nullable Announcement announcement) {
        // An announcement whose title and body are both empty or null cannot be shown; a body
        // alone is enough.
        return announcement != null
                && (!TextUtils.isEmpty(announcement.getTitle()) || !TextUtils.isEmpty(announcement.getBody()));
    }

    /**
     * Gives the same answer as isValid; showAnnouncement makes its check through this method.
     */
    public static boolean shouldShowAnnouncement(@Nullable Announcement announcement) {
        return isValid(announcement);
    }

    public static boolean showAnnouncement(@NonNull ViaRiderActivity activity, @Nullable Announcement announcement,
                                           @Nullable DefaultAnnouncementDialog.AnnouncementCallback callback) {
        // Passes no progress view to hide and no screen, so the impression is logged with a null
        // access_from_screen value.
        return showAnnouncement(activity, announcement, callback, null, null);
    }

    /**
     * Shows the announcement while the screen is alive, hiding the screen's progress view first,
     * and logs that it was shown for the given screen.
     *
     * @return whether it was shown; false for an announcement that cannot be shown or a closing
     * screen
     */
    public static boolean showAnnouncement(@NonNull ViaRiderActivity activity, @Nullable Announcement announcement,
                                           @Nullable DefaultAnnouncementDialog.AnnouncementCallback callback,
                                           @Nullable View progressView, @Nullable AccessFromScreenEnum accessFromScreen) {
        // A finishing or destroyed activity is refused so that no dialog is attached to a window
        // that is going away; on false, nothing is hidden or logged.
        if (!shouldShowAnnouncement(announcement) || activity.isFinishing() || activity.isDestroyed()) {
            return false;
        }
        if (progressView != null) {
            // The progress view is hidden only when the dialog is actually shown, so a refused
            // announcement leaves it as it was.
            progressView.setVisibility(View.GONE);
        }
        // The announcement is non-null here, because shouldShowAnnouncement returned true.
        new CallbackAnnouncementDialog(activity, DefaultAnnouncementDialog.AnnouncementType.DEFAULT, announcement, callback).show();

        // The impression is logged after show() returns, keyed by announcement id; a missing
        // screen stores a null value under access_from_screen rather than leaving the key out.
        Map<String, String> properties = new HashMap<>();
        properties.put("announcement_id", announcement.getAnnouncementId());
        properties.put("access_from_screen", accessFromScreen != null ? accessFromScreen.getValue() : null);
        AnalyticsLogger.logCustomProperty("announcement_impression", MParticle.EventType.Other, properties);
        return true;
    }

    /**
     * The same as {@link #showAnnouncement(ViaRiderActivity, Announcement, DefaultAnnouncementDialog.AnnouncementCallback, View, AccessFromScreenEnum)}.
     */
    public static boolean showAnnouncementDialog(@NonNull ViaRiderActivity activity, @Nullable Announcement announcement,
                                                 @Nullable DefaultAnnouncementDialog.AnnouncementCallback callback,
                                                 @Nullable View progressView, @Nullable AccessFromScreenEnum accessFromScreen) {
        return showAnnouncement(activity, announcement, callback, progressView, accessFromScreen);
    }

    /**
     * Shows the announcement the error carries.
     *
     * @return whether the error had one to show; the caller shows its own error otherwise
     */
    public static boolean handleAnnouncementError(@NonNull ViaRiderActivity activity, @Nullable APIError error,
                                                  @Nullable DefaultAnnouncementDialog.AnnouncementCallback callback) {
        // A null error, or one without an announcement that can be shown, returns false so the
        // caller can show its own error.
        return error != null && showAnnouncement(activity, error.getAnnouncement(), callback);
    }

    /**
     * Shows the error's announcement with no callback; returns false when there is none to show.
     */
    public static boolean handleApiError(@NonNull ViaRiderActivity activity, @Nullable APIError error) {
        return handleAnnouncementError(activity, error, null);
    }

    /**
     * The error's announcement when it has one, else the screen's error dialog.
     */
    public static void showErrorDialog(@NonNull ViaRiderActivity activity, @NonNull Throwable error) {
        // Non-API errors go straight to the activity's dialog. API errors try their announcement
        // first and reach the dialog only when it was not shown, for example when it is empty or
        // the activity is finishing.
        if (!(error instanceof APIError) || !handleApiError(activity, (APIError) error)) {
            activity.showErrorDialog(error, null);
        }
    }

    /**
     * A tourist must give a CPF before adding this payment method: logs the blocker and shows the
     * error's announcement (or the error).
     */
    public static void showTouristCpfError(@NonNull ViaRiderActivity activity, @NonNull APIError error,
                                           @Nullable String accessFromScreen, @Nullable String paymentMethodType) {
        // The blocker is logged before anything is shown, so it is logged even when no dialog
        // appears.
        AnalyticsTracker.fromContext(activity).trackAnalyticsLog(
                new CpfNeededLog("add_pm_blocker", "tourist_cpf_needed", accessFromScreen, paymentMethodType));
        // Goes through showErrorDialog, so an announcement inside the error takes priority over
        // the generic error dialog.
        showErrorDialog(activity, error);
    }
}
