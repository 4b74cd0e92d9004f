/*
 * Runs a WAV switch change end to end: it logs the change, marks the profile, sends it, reloads
 * the account on success and sets the profile back on failure. The caller's callbacks and the
 * switch's enabled state follow each step, so the switch can't be flipped again until the requests
 * end.
 */
package via.rider.util

import android.widget.CompoundButton
import androidx.core.util.Consumer
import via.rider.account.data_manager.AccountManager
import via.rider.activities.ViaRiderActivity
import via.rider.analytics.AnalyticsTracker
import via.rider.analytics.logs.concessions.ConcessionToggleChangeAnalyticsLog
import via.rider.frontend.entity.rider.RiderProfile
import via.rider.frontend.request.UpdateProfileRequest
import via.rider.frontend.response.GetAccountResponse
import via.rider.frontend.response.UpdateProfileResponse
import via.rider.infra.frontend.error.APIError
import via.rider.util.concessions.ConcessionUtils

/**
 * Switching the rider's need for a wheelchair accessible vehicle (WAV) on or off: the profile is
 * sent with the new value, then the account is loaded again so the WAV settings shown come from
 * the server.
 */
object WavUtils {

    /** The screen the switch is on, as reported in analytics. */
    enum class Source(val value: String) {
        /**
         * These values are sent as the source in the toggle analytics log.
         */
        ACCOUNT("edit_account"),
        SIGN_UP("sign_up"),
    }

    /**
     * @param setLoading told true while the requests run and false when they are done
     * @param onProfileUpdated the profile was saved
     * @param onAccountUpdated the account was loaded again after the save
     * @param onAccountError loading the account again failed
     * @param revert the save failed: the switch should show the old value again
     * @param trackToggle whether the switch change itself is logged here (callers that log it
     * themselves pass false)
     */
    @JvmStatic
    fun toggleWav(
        activity: ViaRiderActivity,
        wavSwitch: CompoundButton?,
        riderProfile: RiderProfile?,
        setLoading: Consumer<Boolean>,
        enabled: Boolean,
        onProfileUpdated: Consumer<UpdateProfileResponse>,
        onAccountUpdated: Consumer<GetAccountResponse>,
        onAccountError: Consumer<APIError>,
        revert: Runnable,
        source: Source,
        trackToggle: Boolean,
    ) {
        // Without a profile nothing is sent and no loading is shown; the switch is reverted at
        // once.
        if (riderProfile == null) {
            revert.run()
            return
        }
        // Logged before the request, so a change that then fails to save is still logged.
        if (trackToggle) {
            AnalyticsTracker.fromContext(activity).trackAnalyticsLog(
                ConcessionToggleChangeAnalyticsLog(
                    wavSwitch?.text?.toString(), ConcessionUtils.getToggleState(enabled), source.value, null, null
                )
            )
        }
        // The profile is changed in memory first because the request sends this very object; the
        // failure branch sets it back.
        riderProfile.setWavRequired(enabled)
        setLoading.accept(true)
        // Disabled so no second change starts while the requests run; every path that ends them
        // turns it back on.
        wavSwitch?.isEnabled = false
        UpdateProfileRequest(activity.getWhoAmIOrNull(), activity.getCityId(), riderProfile, activity.getClientInfo(),
            { response ->
                onProfileUpdated.accept(response)
                // Loading stays on through the account reload and only ends when the reload
                // succeeds or fails.
                AccountManager.get().getNetworkAsync(
                    shouldSave = true,
                    onSuccess = { result ->
                        setLoading.accept(false)
                        wavSwitch?.isEnabled = true
                        onAccountUpdated.accept(result.response)
                    },
                    onFailed = { failure ->
                        setLoading.accept(false)
                        wavSwitch?.isEnabled = true
                        val exception = failure.exception
                        onAccountError.accept(exception as? APIError ?: APIError(exception))
                    },
                )
            },
            { _ ->
                riderProfile.setWavRequired(!enabled)
                // Only a failed save reaches here; a failed reload keeps the saved value and goes
                // to onAccountError instead, which gets the failure as an APIError, wrapped when
                // it is some other exception.
                setLoading.accept(false)
                wavSwitch?.isEnabled = true
                revert.run()
            }
        ).send()
    }
}
