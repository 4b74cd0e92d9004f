/*
 * Fetches a stop's timetable and runs a refresh cycle for the timetable on screen. The request is
 * built from the app-wide credentials, city and client info together with the UI model. The cycle
 * is a single tick posted to the main looper every 30 seconds. onTimetableLoaded starts it and the
 * tick sets refreshEvent to true. The owner then fetches and calls onRefreshHandled, which resets
 * the flag and posts the next tick while refreshing is set. stopRefreshing or onCleared ends it,
 * all on the main thread, as LiveData.setValue requires.
 */
package via.rider.components.pubtrans

import android.app.Application
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import via.rider.AppContainer
import via.rider.frontend.entity.location.ViaLatLng
import via.rider.frontend.request.GetPublicTransportTimetableRequest
import via.rider.frontend.request.body.PoiTimetableRequest
import via.rider.frontend.response.PublicTransportTimetableResponse
import via.rider.uimodel.TimetableRequestUiModel

/**
 * Loads the timetable of the stop selected on the map and, once a timetable is shown, asks for a
 * fresh one at a fixed interval (departures move on) until the selection ends.
 */
class PublicTransportTimetableViewModel(application: Application) : AndroidViewModel(application) {

    companion object {
        private const val REFRESH_INTERVAL_MS = 30_000L
    }

    private val refreshEvent = MutableLiveData(false)
    private val handler = Handler(Looper.getMainLooper())
    private val refreshTick = Runnable { refreshEvent.value = true }
    /**
     * onRefreshHandled reschedules only while this is true, so an event handled after
     * stopRefreshing does not restart the cycle.
     */
    private var refreshing = false

    /**
     * True when the shown timetable is due for a refresh; the owner fetches it and then calls
     * [onRefreshHandled].
     */
    fun refreshEvent(): LiveData<Boolean> = refreshEvent

    /**
     * Requests the timetable described by [request]. The progress observer gets true while the
     * request runs and false once it finished; the response or the error goes to its observer.
     * Results arrive on the main thread; the owner is used to drop them once it is destroyed.
     */
    fun fetchTimetable(
        owner: LifecycleOwner,
        request: TimetableRequestUiModel,
        progressObserver: Observer<Boolean>,
        responseObserver: Observer<PublicTransportTimetableResponse>,
        errorObserver: Observer<Exception>
    ) {
        val container = AppContainer.getInstance()
        val credentials = container.getCredentialsRepository().getCredentials()
        val body = PoiTimetableRequest(
            if (credentials.isPresent) credentials.get() else null,
            container.getCityManager().getCityId(),
            container.getClientInfoProvider().createClientInfo(),
            request.externalId,
            request.latLng?.let { ViaLatLng.fromGoogle(it) },
            request.center?.let { ViaLatLng.fromGoogle(it) },
            request.timestamp,
            request.walkingTimeToWlp
        )
        progressObserver.onChanged(true)
        // Both callbacks drop results once the owner is below CREATED, that is destroyed, skipping
        // the progress reset as well, so no observer runs against a torn-down screen.
        GetPublicTransportTimetableRequest(body, { response ->
            if (owner.lifecycle.currentState.isAtLeast(androidx.lifecycle.Lifecycle.State.CREATED)) {
                progressObserver.onChanged(false)
                responseObserver.onChanged(response)
            }
        }, { error ->
            if (error.isFinishedRetries && owner.lifecycle.currentState.isAtLeast(androidx.lifecycle.Lifecycle.State.CREATED)) {
                progressObserver.onChanged(false)
                errorObserver.onChanged(error)
            }
        }).send()
    }

    /**
     * A timetable is shown: from now on it is refreshed at a fixed interval.
     */
    fun onTimetableLoaded() {
        refreshing = true
        scheduleRefresh()
    }

    /**
     * The owner started the refresh fetch; the next one is scheduled.
     */
    fun onRefreshHandled() {
        refreshEvent.value = false
        if (refreshing) {
            scheduleRefresh()
        }
    }

    fun stopRefreshing() {
        refreshing = false
        handler.removeCallbacks(refreshTick)
        refreshEvent.value = false
    }

    private fun scheduleRefresh() {
        // Removing first keeps at most one pending tick, so a second onTimetableLoaded restarts
        // the 30-second wait instead of adding a second tick.
        handler.removeCallbacks(refreshTick)
        handler.postDelayed(refreshTick, REFRESH_INTERVAL_MS)
    }

    override fun onCleared() {
        // Removes the pending tick so the main-thread handler does not run it after the view model
        // is gone.
        stopRefreshing()
        super.onCleared()
    }
}
