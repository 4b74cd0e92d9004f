/*
 * Reports an update check as either the update found together with its kind, or that none is
 * available.
 */
package via.rider.interfaces;

import com.google.android.play.core.appupdate.AppUpdateInfo;

/**
 * The result of an in-app update check.
 */
public interface AppUpdateListener {
    /**
     * @param updateType an AppUpdateType value
     */
    void onUpdateAvailable(AppUpdateInfo info, int updateType);

    void onUpdateUnavailable();
}
