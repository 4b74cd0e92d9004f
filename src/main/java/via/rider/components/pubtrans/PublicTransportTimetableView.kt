/*
 * Shows the timetable of a public-transport stop chosen as the trip origin or destination, and
 * refreshes it while the idle state allows. `bindPoi` reads the current `IdleState` payload,
 * stores the POI's identifiers and time, wires listeners on `lineSelectionView` and starts
 * `loadTimetable`. The fetch through `PublicTransportTimetableViewModel` reports back to
 * `onResponseReceived` or `showErrorDialog`, and both record an analytics event. Once
 * `observeActivity` has run, refresh events trigger another fetch whose result goes to
 * `onTimetableFetched`. Picking a new time stores the previous time in `lastTimestamp` and
 * reloads, which makes the analytics log an update-schedule event.
 */
package via.rider.components.pubtrans

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.android.gms.maps.model.LatLng
import via.rider.analytics.AnalyticsTracker
import via.rider.analytics.logs.trip.publictransport.PoiDetailsImpressionAnalyticsLog
import via.rider.analytics.logs.trip.publictransport.PoiViewType
import via.rider.analytics.logs.trip.publictransport.PublicTransportManualSelectTimeAnalyticsLog
import via.rider.analytics.logs.trip.publictransport.PublicTransportTimetableUpdateScheduleAnalyticsLog
import via.rider.components.pubtrans.interfaces.DateTimeListener
import via.rider.components.pubtrans.recycler.TimetableAdapter.OpenLineDetailsClickListener
import via.rider.databinding.AbstractIdleBinding
import via.rider.features.accessible_poi.viewmodel.StationAccessibilityViewModel
import via.rider.frontend.entity.ride.TransitStopInfo
import via.rider.frontend.response.PublicTransportTimetableResponse
import via.rider.infra.R
import via.rider.infra.logging.ViaLogger
import via.rider.interfaces.BottomSheetStateListener
import via.rider.repository.entities.PoiEntity
import via.rider.statemachine.TripStateMachine
import via.rider.statemachine.events.map.ClickDismissPoiSelectionAnimationFinishedEvent
import via.rider.statemachine.states.idle.IdleState
import via.rider.statemachine.states.idle.SetOriginState
import via.rider.statemachine.states.interfaces.IdlePublicTransportationTimetableInterface
import via.rider.uimodel.TimetableRequestUiModel
import via.rider.util.DialogUtils
import via.rider.viewmodel.IdleViewModel
import via.smvvm.BaseCustomView
import via.statemachine.Event

class PublicTransportTimetableView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    BaseCustomView<AbstractIdleBinding, IdleViewModel>(context, attrs, defStyleAttr), BottomSheetStateListener {

    private var activity: Activity? = null

    /**
     * Both view models come from a provider keyed on the context cast to `FragmentActivity`, so
     * constructing this view with any other context throws `ClassCastException`.
     */
    private val timetableViewModel = ViewModelProvider(context as FragmentActivity)[PublicTransportTimetableViewModel::class.java]
    private val accessiblePoiViewModel: StationAccessibilityViewModel = ViewModelProvider(context as FragmentActivity)[StationAccessibilityViewModel::class.java]
    /**
     * The requested time in milliseconds, sent with each request: `bindPoi` sets it to the current
     * time and the date-time picker replaces it.
     */
    private var timestamp: Long = 0

    /**
     * Stays null until the first time picked, then holds the time that was in effect before the
     * latest pick; `trackTimetableLog` compares it with `timestamp`.
     */
    private var lastTimestamp: Long? = null
    private var isOrigin = false

    private var uuid: String? = null

    private var poiUuid: String? = null
    private var poiExternalId: String? = null
    private var poiLatLng: LatLng? = null
    private var poiCenter: LatLng? = null
    private var poi: PoiEntity? = null
    private var openLineDetailsListener: OpenLineDetailsClickListener? = null

    /**
     * Refresh fetches happen only after this call, because it subscribes to refresh events for the
     * activity's lifecycle; the stored activity also hosts the error dialog.
     */
    fun observeActivity(activity: Activity) {
        this.activity = activity
        timetableViewModel.refreshEvent().observe(activity as LifecycleOwner, Observer { onLoadingChanged(it) })
    }

    fun getActivity(): Activity? {
        return activity
    }

    /**
     * Reacts only to `true`; `onRefreshHandled` runs right after the fetch starts, and a failure
     * is only written to the debug log.
     */
    private fun onLoadingChanged(isLoading: Boolean?) {
        if (isLoading != true) {
            return
        }
        timetableViewModel.fetchTimetable(context as LifecycleOwner, createRequestModel(),
            Observer { this.onProgressChanged(it) }, Observer { this.onTimetableFetched(it) })
            { logger.debug("Failed to get PublicTransportTimetableRequest response: $it") }
        timetableViewModel.onRefreshHandled()
    }

    /**
     * Built anew on every call, so it always carries the current `timestamp` and the fields
     * `bindPoi` last stored.
     */
    private fun createRequestModel(): TimetableRequestUiModel {
        return TimetableRequestUiModel(poiExternalId, poiLatLng, poiCenter, timestamp, poi?.walkingTimeToWlp)
    }


    private fun onProgressChanged(isShowing: Boolean?) {}

    /**
     * Refreshing stops for any state that is not an `IdleState` implementing the timetable
     * interface, including a null view model, since the safe cast then yields null.
     */
    override fun onViewModelChanged(viewModel: IdleViewModel?) {
        super.onViewModelChanged(viewModel)
        if (viewModel?.currentState as? IdleState is IdlePublicTransportationTimetableInterface) {
            return
        }
        this.timetableViewModel.stopRefreshing()
    }

    /**
     * The dialog and button id are ignored; the failure is logged with the shown message and the
     * POI selection is dismissed.
     */
    private fun onErrorDialogRetry(msg: String, dialog: DialogInterface, id: Int) {
        trackTimetableLog(null, false, msg)
        dismissPoiSelection()
    }

    /**
     * Refreshing is stopped before the dismiss event is dispatched so that no further refresh
     * fetch follows the dismissal.
     */
    private fun dismissPoiSelection() {
        this.timetableViewModel.stopRefreshing()
        TripStateMachine.getInstance().dispatch(Event.Builder(ClickDismissPoiSelectionAnimationFinishedEvent::class.java))
    }

    /**
     * On the refresh path the existing timetable is updated in place, with no analytics event and
     * no `onTimetableLoaded` call, unlike `onResponseReceived`.
     */
    private fun onTimetableFetched(response: PublicTransportTimetableResponse) {
        uuid = response.uuid
        binding.lineSelectionView.updateTimetable(response, timestamp)
    }

    /**
     * Handles results of `loadTimetable`: it shows the timetable for the origin or destination
     * case, logs success and tells the view model the load finished.
     */
    private fun onResponseReceived(response: PublicTransportTimetableResponse?) {
        uuid = response?.uuid
        binding.lineSelectionView.showTimetable(response, timestamp, isOrigin)
        trackTimetableLog(response, true, null)
        timetableViewModel.onTimetableLoaded()
    }

    /**
     * With a null `stopInfo`, both the from and to timestamps sent are null.
     */
    internal fun requestTimetable(stopInfo: TransitStopInfo?) {
        this.timetableViewModel.stopRefreshing()
        viewModel.sendTimetableSelection(stopInfo?.fromTimestampInMillis, stopInfo?.toTimestampInMillis, poi)
    }

    companion object {
        private val logger = ViaLogger.getLogger(PublicTransportTimetableView::class.java)
    }

    private fun getResponseObserver(): Observer<PublicTransportTimetableResponse> {
        return Observer { this.onResponseReceived(it) }
    }

    private fun getProgressObserver(): Observer<Boolean> {
        return Observer { this.onProgressChanged(it) }
    }

    private fun getErrorObserver(): Observer<Exception> {
        return Observer { this.showErrorDialog(it) }
    }

    /**
     * A null or empty exception message falls back to the generic server error string, so
     * `errorMsg` is non-null in both branches.
     */
    private fun showErrorDialog(exception: Exception) {
        val errorMsg = if (TextUtils.isEmpty(exception.message))
            context.getString(R.string.error_server)
        else
            exception.message
        DialogUtils.showMessageDialog(activity, errorMsg) { dialog, id -> onErrorDialogRetry(
            errorMsg!!, dialog, id
        ) }
    }

    private fun reload() {
        loadTimetable()
    }

    /**
     * Does nothing when no POI is bound; otherwise it marks the selected time and shows loading
     * before fetching.
     */
    private fun loadTimetable() {
        poi?.let {
            binding.lineSelectionView.updateSelectedTime(timestamp, true)
            binding.lineSelectionView.showLoading()
            timetableViewModel.fetchTimetable(context as LifecycleOwner, createRequestModel(), getProgressObserver(), getResponseObserver(), getErrorObserver())
        }
    }

    /**
     * Example: `bindPoi` at time T, then the picker selects T2, so `lastTimestamp` = T and
     * `timestamp` = T2, giving an update-schedule log. Before any pick, or when the same time is
     * picked again, an impression log is sent instead.
     */
    private fun trackTimetableLog(response: PublicTransportTimetableResponse?, isSuccessful: Boolean, details: String?) {
        if (lastTimestamp != null && lastTimestamp != timestamp) {
            AnalyticsTracker.fromContext(context).trackAnalyticsLog(
                PublicTransportTimetableUpdateScheduleAnalyticsLog(
                    response,
                    poi,
                    isSuccessful,
                    details,
                    isOrigin,
                    uuid,
                    lastTimestamp,
                    timestamp
                )
            )
            return
        }
        AnalyticsTracker.fromContext(context).trackAnalyticsLog(
            PoiDetailsImpressionAnalyticsLog(
                response,
                poi,
                timestamp,
                isSuccessful,
                details,
                isOrigin,
                uuid,
                PoiViewType.Routing
            )
        )
    }

    /**
     * Refreshing stops even when no listener is set, and in that case only a warning is logged.
     */
    private fun openLineDetails(item: TransitStopInfo) {
        timetableViewModel.stopRefreshing()
        if (openLineDetailsListener == null) {
            logger.warning("openLineDetailsClickListener cannot be null")
            return
        }
        openLineDetailsListener?.onOpenLineDetails(item)

    }

    fun setOpenLineDetailsClickListener(listener: OpenLineDetailsClickListener) {
        openLineDetailsListener = listener
    }

    /**
     * Sends the selection with null from/to times after logging the manual time choice.
     */
    private fun trackManualSelectTime(view: View) {
        AnalyticsTracker.fromContext(context).trackAnalyticsLog(
            PublicTransportManualSelectTimeAnalyticsLog(poi, timestamp, isOrigin, uuid, "/public_transit/timetable/get", "station_details")
        )
        requestTimetable(null)
    }

    private fun onLineDetailsClick(item: TransitStopInfo) {
        openLineDetails(item)
    }

    private fun onAccessibilityClick(view: View) {
        trackManualSelectTime(view)
    }

    private fun openAccessibilityUrl(view: View) {
        val accessibilityIntent = Intent(Intent.ACTION_VIEW, Uri.parse(poi?.accessibilityURL))
        context.startActivity(accessibilityIntent)
    }

    override fun getLayoutResourceId(): Int {
        return ridewithvia.RMVOnDemand.R.layout.public_transportation_timetable_view
    }

    override fun onViewModelAttached(viewModel: MutableLiveData<IdleViewModel>) {
        binding.viewModel = viewModel
    }


    /**
     * Precondition: `currentState` must be an `IdleState`, otherwise the cast throws.
     * `SetOriginState` selects the origin POI and any other state selects the destination.
     */
    fun bindPoi() {
        val payload = (viewModel.currentState as IdleState).payload
        val isSetOriginState = viewModel.currentState is SetOriginState

        // Reset on every call, even when the same POI is then skipped below.
        timestamp = System.currentTimeMillis()
        if (isSetOriginState) {
            poi = payload.originPoiEntity
            isOrigin = true
        } else {
            poi = payload.destinationPoiEntity
            isOrigin = false
        }

        // Example: binding a POI whose `externalId` is "A" after "A" was already bound returns
        // here, so no listeners are rewired and nothing is reloaded. A null `externalId` never
        // matches, so such a POI is always rebound.
        if (poi?.externalId != null && poiExternalId == poi?.externalId) {
            return
        }

        val localPoi = poi
        if (localPoi == null) {
            logger.warning("PoiEntity is null, can't continue with PublicTransportTimetableView")
            return
        }

        poiUuid = localPoi.uuid
        poiExternalId = localPoi.externalId
        poiLatLng = localPoi.latLng
        // `poiLatLng` and `poiCenter` both receive the POI's own coordinates.
        poiCenter = localPoi.latLng
        binding.lineSelectionView.setTitle(localPoi.title)
        accessiblePoiViewModel.updateStatus(localPoi)

        binding.lineSelectionView.accessibilityMoreInfoImg.setOnClickListener { view -> openAccessibilityUrl(view) }
        // Qualified `this` is needed because `DateTimeListener` declares its own `getTimestamp`.
        // Each pick stores the old time before reloading.
        binding.lineSelectionView.setDateTimeListener(object : DateTimeListener {
            override fun onDateTimeSelected(value: Long) {
                lastTimestamp = this@PublicTransportTimetableView.timestamp
                this@PublicTransportTimetableView.timestamp = value
                reload()
            }

            override fun getTimestamp(): Long {
                return this@PublicTransportTimetableView.timestamp
            }
        })
        // The first lambda handles accessibility clicks and the second handles taps on a line
        // item.
        binding.lineSelectionView.setupListeners(TimetableViewDelegate(this), { view: View ->
            onAccessibilityClick(view)
        }) { item: TransitStopInfo ->
            onLineDetailsClick(item)
        }
        // Loading starts only after every listener is in place, so the results land in a fully
        // wired view.
        loadTimetable()
    }
}
