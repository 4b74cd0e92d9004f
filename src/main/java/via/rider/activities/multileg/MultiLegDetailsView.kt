/*
 * A LinearLayout that shows a multi-leg trip proposal: its headers, its list of legs, a footer
 * banner and one call-to-action button. It loads its data through the activity-scoped
 * TripDetailsViewModel, using LiveData observers. Callers must run readIntentExtras before
 * startLoading, because every fetch and poll is keyed by proposalUuid. Callers must also run
 * attachActivity, which starts heartbeat collection and supplies the activity that dialogs and the
 * screen width depend on. Heartbeats reach updateRideState through HeartBeatCollector and can swap
 * interModalData or close the screen. Multi-provider proposals add a shrinking timer bar, and
 * resetState always runs before the ResultListener is notified.
 */
package via.rider.activities.multileg

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Point
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import android.widget.LinearLayout
import android.widget.TextView
import via.rider.components.components.CountdownTimer
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import via.rider.ViaRiderApplication
import via.rider.activities.ViaRiderActivity
import via.rider.activities.tickets.RemoteTicketsActivity
import via.rider.analytics.AnalyticsTracker
import via.rider.analytics.enums.AccessFromScreenEnum
import via.rider.analytics.logs.tickets.BuyTicketClickAnalyticsEvent
import via.rider.analytics.logs.trip.publictransport.PublicTransportBuyTicketAnalyticsLog
import via.rider.databinding.MultilegDetailsBinding
import via.rider.features.liveactivity.entities.CurrentRideState
import via.rider.features.trip_details.model.TripRouteUIModel
import via.rider.frontend.entity.directions.CallToAction
import via.rider.frontend.entity.directions.DirectionsLeg
import via.rider.frontend.entity.directions.LegListItem
import via.rider.frontend.entity.directions.MultiLegHeader
import via.rider.frontend.entity.directions.TimeAndZone
import via.rider.frontend.entity.intermodal.InterModalData
import via.rider.frontend.entity.ride.RideStatus
import via.rider.frontend.error.PrescheduledRideStatusError
import via.rider.frontend.response.MultilegProposalResponse
import via.rider.frontend.response.WebVerificationResponse
import via.rider.infra.R
import via.rider.infra.frontend.error.APIError
import via.rider.infra.logging.ViaLogger
import via.rider.infra.utils.LocaleUtils
import via.rider.model.multileg.VehicleLiveDataState
import via.rider.repository.repository.RepositoriesContainer
import via.rider.util.DateFormatUtils
import via.rider.util.DialogUtils
import via.rider.util.ExternalLinkUtils
import via.rider.util.TextFormatHelper
import via.rider.util.ViewAnimations
import kotlin.math.roundToLong

class MultiLegDetailsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Fields from here through source are filled only by readIntentExtras; while proposalUuid is
     * null, fetchProposal and startLoading request nothing.
     */
    private var proposalUuid: String? = null
    private var interModalData: InterModalData? = null
    private var proposalType: String? = null
    private var proposalId: Long? = null
    private var proposalPosition: Int? = null
    /**
     * Proposal timer length in seconds; startTimerIfNeeded rounds it and multiplies by 1000 to get
     * milliseconds.
     */
    private var timerDuration: Double? = null
    /**
     * Seconds left on the proposal timer at the moment the extras were read; used with
     * timerStartMillis to work out where the bar resumes.
     */
    private var timerRemainsSeconds: Long? = null
    /**
     * Wall-clock time at which readIntentExtras ran, subtracted from the current time when the
     * timer starts to find the time that has elapsed since.
     */
    private var timerStartMillis: Long = 0
    private var requestId: String? = null
    private var source: String? = null

    private var activity: ViaRiderActivity? = null
    private var resultListener: ResultListener? = null
    /**
     * Guards startTimerIfNeeded so repeated responses from polling do not restart the bar; cleared
     * by startLoading and resetState.
     */
    private var timerStarted = false
    /**
     * Passed to loadLegsWithLegacyUi on each fetch; set by startLoading.
     */
    private var liveEtaRequested = false
    private var countDownTimer: CountdownTimer? = null
    private var animator: ValueAnimator? = null
    private var isActive = true

    private val analytics = AnalyticsTracker.fromContext(context)



    private val viewModel: TripDetailsViewModel
    /**
     * Internal rather than private so that ProposalCountDownTimer can resize the progress views
     * directly.
     */
    internal val binding: MultilegDetailsBinding

    init {
        // The cast requires the view to be created with a FragmentActivity context; the view model
        // is shared with that activity, so state set there is visible here.
        viewModel = ViewModelProvider(context as FragmentActivity).get(TripDetailsViewModel::class.java)
        // Inflated without attaching and then added explicitly, which makes the layout root a
        // child of this LinearLayout.
        binding = MultilegDetailsBinding.inflate(LayoutInflater.from(context), this, false)
        addView(binding.root)
        // Runs during construction, before attachActivity can set activity, so activity is still
        // null here and the collection is never launched from this call; attachActivity launches it.
        observeHeartBeats()
    }

    /**
     * Each value maps to a fixed set of visibilities applied by setState.
     */
    enum class State {
        LOADING,
        LOADED,
        ERROR
    }

    /**
     * onActionSelected receives either "ACCEPT_PROPOSALS" or "RESET_TO_INITIAL"; onLegsUpdated
     * receives the response legs, without the added pickup and dropoff rows.
     */
    interface ResultListener {
        fun onFinished()

        fun onBackPressed()

        fun onActionSelected(action: String)

        fun onLegsUpdated(legs: List<DirectionsLeg>)
    }

    companion object {
        val logger: ViaLogger = ViaLogger.getLogger(MultiLegDetailsView::class.java)
    }

    private fun getScreenWidth(): Int {
        // Requires attachActivity to have run first; returns the display width in pixels, which is
        // used to size the proposal bar.
        val display = (activity?.getSystemService(Context.WINDOW_SERVICE) as WindowManager).getDefaultDisplay()
        val size = Point()
        display.getSize(size)
        return size.x
    }

    /**
     * A new Observer is built on each call; every response, whether fetched once or polled, ends
     * up in handleProposalResponse.
     */
    private fun getResponseObserver(): Observer<Pair<MultilegProposalResponse, TripRouteUIModel>> = Observer {
        handleProposalResponse(it)
    }

    private fun getProgressObserver(): Observer<Boolean> = Observer {
        handleProgressChanged(it)
    }

    private fun getErrorObserver(): Observer<Exception> = Observer {
        handleResponseError(it)
    }

    private fun getCancelRideErrorObserver(): Observer<Exception> = Observer {
        onCancelRideError(it)
    }

    private fun handleResponseError(error: Exception) {
        logger.warning("Failed to get multi leg response", error)
        // Falls back to the generic server error text when the exception has no message;
        // confirming the dialog leaves the screen through handleBackPressed.
        DialogUtils.showMessageDialog(activity, if (TextUtils.isEmpty(error.message)) context.getString(R.string.error_server) else error.message) { dialog, which ->
            onErrorDialogConfirmed(dialog, which)
        }
    }

    private fun onErrorDialogConfirmed(dialogInterface: DialogInterface, which: Int) {
        handleBackPressed()
    }

    private fun handleProgressChanged(isLoading: Boolean) {
        setProgressVisible(isLoading)
    }

    /**
     * Central binding step for every proposal response, whether from the single fetch or from
     * polling. It fills the headers, builds the leg list or shows the error state, binds the
     * button and logs an impression. For multi-provider proposals it also starts the timer.
     */
    private fun handleProposalResponse(proposalResponse: Pair<MultilegProposalResponse, TripRouteUIModel>) {
        val multilegProposalResponse = proposalResponse.first
        val tripRouteUiModel = proposalResponse.second

        // Picks the first leg whose live vehicle data is non-empty, or null if there is none, and
        // hands it to the view model.
        val likeLeg = multilegProposalResponse.legs?.firstOrNull { ! it.liveVehicleData.isNullOrEmpty() }

        viewModel.showLegDetails(likeLeg)


        // A local copy lets the when branches use the non-null value. Heartbeats can replace
        // interModalData between responses, so the branch chosen can change from one poll to the
        // next.
        val data = interModalData
        if (data != null) {
            when (data.rideStatus) {
                /* If the vehicle is boarded we should show the Scheduled of the leg from the interModalData and the ETA from the response */
                RideStatus.BOARDED -> {
                    // If the heartbeat data has no main or secondary header, the matching views
                    // keep whatever they showed before.
                    setMainHeaderFromHB(data)
                    setETAHeader(multilegProposalResponse.etaHeader)
                }
                /* If the vehicle is accepted we should show the Scheduled and ETA from the interModalData */
                RideStatus.ACCEPTED -> {
                    setMainHeaderFromHB(data)
                    setSecondaryHeaderFromHB(data)
                }
                /* Otherwise show the Scheduled header from the response and hide the ETA */
                else -> {
                    setScheduledHeader(multilegProposalResponse.scheduledHeader)
                    binding.topSummary.etaAndDurationLayout.visibility = GONE
                }
            }
        } else {
            /* Without interModalData show Scheduled and ETA header from response */
            setScheduledHeader(multilegProposalResponse.scheduledHeader)
            setETAHeader(multilegProposalResponse.etaHeader)
        }


        val listener = resultListener
        // Stays 0 on the error path, so the impression log then reports zero legs.
        var itineraryTotalLegs = 0
        val legsTypes = ArrayList<String>()
        // One-based position of the leg marked current. Legs without a type are skipped for this
        // and for legsTypes, and if several legs are marked current, the last one wins. Example:
        // legs walk, bus (current), walk give index 2 and type bus.
        var userCurrentLegIndex: Int? = null
        var userCurrentItineraryType: String? = null
        val legs = multilegProposalResponse.legs
        // A null or empty leg list shows the error page, with a retry button that fetches again.
        if (legs.isNullOrEmpty()) {
            setState(State.ERROR)
            binding.tryAgainButton.setOnClickListener(::onRetryButtonClick)



        } else {
            val legListItems = mutableListOf<LegListItem>()
            legs.forEachIndexed { index, leg ->
                leg.type?.let {
                    legsTypes.add(it)
                    if (leg.isCurrent == true) {
                        // + 1 as the index is 0 based
                        userCurrentLegIndex = index + 1
                        userCurrentItineraryType = it
                    }
                }
                // Every leg gets a row, including legs without a type. The live flag is read from
                // the view model's current ETA data at bind time, so it only changes when a later
                // response rebinds the list.
                legListItems.add(LegListItem(leg, isPickup = false, isDropoff = false, null, viewModel.publicTransportEtaData.value?.vehicleLiveDataState == VehicleLiveDataState.Live))

            }
            val ll =  legListItems.toMutableList()
            setState(State.LOADED)
            // Counted before the pickup and dropoff rows are added, so three legs report 3 even
            // though the list shows five rows.
            itineraryTotalLegs = ll.size
            // The proposal UUID is passed in the title position and reaches the ticket request as
            // its proposal id.
            bindCallToAction(multilegProposalResponse.callToAction, itineraryTotalLegs,
                requestId, proposalUuid)
            // The banner is shown only when it has a message. If footerBanner is null, or its
            // message is null, the chain yields null and the elvis branch hides the banner.
            multilegProposalResponse.footerBanner?.let { footerBanner ->
                footerBanner.message?.let {
                    binding.footerBannerView.apply {
                        text = it
                        footerBanner.icon?.let { icon ->
                            setIcon(icon)
                        }
                    }
                    binding.footerBannerView.visibility = VISIBLE
                }
            } ?: run {
                binding.footerBannerView.visibility = GONE
            }

            // Add requested pickup to the beginning of list and dropoff to the end of the list.
            ll.run {
                add(0, LegListItem(null, isPickup = true, isDropoff = false, multilegProposalResponse.requestedPickupTitle, false))
                add(LegListItem(null, isPickup = false, isDropoff = true, multilegProposalResponse.requestedDropoffTitle, false))
            }
            // The ride status is passed along so that the list can render according to the trip's
            // progress.
            binding.routeRecyclerView.setLegs(ll, interModalData?.rideStatus, multilegProposalResponse.tripPrice, multilegProposalResponse.disclaimer)
            // Called only on the non-empty path, with the raw legs from the response.
            listener?.onLegsUpdated(legs)
        }

        val hasBuyTicketAction = multilegProposalResponse.callToAction?.type == "BUY_TICKET"
        // Runs on both the success and error paths. buttonAction holds whatever a bind method last
        // set and is never cleared, so a response whose button binds nothing logs the previous
        // value.
        viewModel.logItineraryImpression(
            itineraryTotalLegs, legsTypes, proposalId, proposalUuid, proposalPosition,
            requestId, source, userCurrentLegIndex, userCurrentItineraryType,
            interModalData, proposalType, buttonAction, hasBuyTicketAction, tripRouteUiModel)


        // Start handling Multiple Providers proposals
        if (isMultiProvidersProposal()) {
            // Polling calls this on every response, but timerStarted limits it to one start per
            // startLoading.
            startTimerIfNeeded()
        }
    }

    /**
     * Retries are not silent, so progress and errors are shown again.
     */
    private fun onRetryButtonClick(view: View?) {
        /* Fetch Legs with Legacy Ui on Retry */
        fetchProposal(false)
    }

    /**
     * Analytics label for the bound button: "book", "dismiss", "buy_ticket" or "open_url".
     */
    private var buttonAction: String? = null

    fun getStringResource(id:Int):String = ViaRiderApplication.getInstance().getAppContext().getString(id)

    /**
     * Re-arms the view for a new load: clears the timer guard, shows the loading state, fetches
     * once and starts polling. Both the fetch and the polling need proposalUuid, so
     * readIntentExtras must already have run.
     */
    fun startLoading(showBackButton: Boolean, requestLiveEta: Boolean) {
        isActive = true
        timerStarted = false
        liveEtaRequested = requestLiveEta
        setState(State.LOADING)
        // Removing the item animator makes each rebind of the list, including those from polls,
        // apply without item animations.
        binding.routeRecyclerView.itemAnimator = null
        binding.topSummary.backButton.visibility = if (showBackButton) VISIBLE else GONE
        binding.topSummary.backButton.setOnClickListener(::onBackButtonClick)
        fetchProposal(false)
        proposalUuid?.let {
            // Polling supplies only a response observer, so poll failures and progress changes are
            // not shown in the UI.
            viewModel.startPollingData(context, it, it, getResponseObserver(),false)
        }
    }

    private fun onBackButtonClick(view: View?) {
        handleBackPressed()
    }

    /**
     * A null type never matches.
     */
    private fun isCancelRideType(type: String?): Boolean {
        return "CANCEL_RIDE" == type
    }

    private fun isMultiProvidersProposal() = "multi_providers" == proposalType

    private fun isBuyTicketType(type: String?): Boolean {
        return "BUY_TICKET" == type
    }

    /**
     * Silent mode drops the progress and error observers, so a failed silent fetch shows nothing.
     * The code here always passes false.
     */
    private fun fetchProposal(fetchSilently: Boolean) {
        val isNotSilently = !fetchSilently
        val progressObserver = if (isNotSilently) getProgressObserver() else null
        val errorObserver = if (isNotSilently) getErrorObserver() else null

        proposalUuid?.let {
            viewModel.loadLegsWithLegacyUi(context, it, null, getResponseObserver(),
                progressObserver, errorObserver, interModalData?.rideStatus, liveEtaRequested, isNotSilently, false)
        }
    }

    /**
     * Launches nothing while activity is null. Each call made after an activity is attached starts
     * its own collection, which is tied to that activity's lifecycle scope.
     */
    private fun observeHeartBeats() {
        activity?.lifecycleScope?.launch {
            viewModel.getLiveActivityFlow().collect(HeartBeatCollector(this@MultiLegDetailsView))
        }
    }

    /**
     * Local timers and view-model state are cleared before the listener is told, so the listener
     * sees a stopped view.
     */
    private fun handleBackPressed() {
        resetState()
        viewModel.resetState()
        resultListener?.onBackPressed()
    }

    /**
     * Draws a bar that shrinks from full width to zero over onTimerDuration milliseconds, starting
     * currentTimeFraction milliseconds in. Example: a 1080 px screen with 48 px margins gives a
     * 984 px bar. When animations are disabled, a one-second countdown timer resizes the bar
     * instead. Both paths report true to the observer when they end.
     */
    private fun startProposalTimer(onTimerDuration: Long, currentTimeFraction: Long, observer: Observer<Boolean>) {
        logger.debug("onProposalTimerStarted new: show progress currentTimeFraction: $currentTimeFraction")
        val width = getScreenWidth() - 2 * resources.getDimensionPixelOffset(ridewithvia.RMVOnDemand.R.dimen.margin_left_ab_style)
        val timer = -width
        if (!ViewAnimations.areAnimationsEnabled(context)) {
            countDownTimer = ProposalCountDownTimer(onTimerDuration, this, width, observer)
            countDownTimer?.setPausedTime(currentTimeFraction)
            countDownTimer?.start()
        } else {
            // Because timer is -width, this animates from width down to 0.
            animator = ValueAnimator.ofInt(-timer, 0)
            animator?.interpolator = LinearInterpolator()
            animator?.addUpdateListener(::updateProgressWidth)
            animator?.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    binding.proposalProgressContainer.visibility = VISIBLE
                }

                override fun onAnimationEnd(animation: Animator) {
                    observer.onChanged(true)
                }
            })
            animator?.setDuration(onTimerDuration)
            // Setting the play time before start resumes partway. Example: 30000 ms duration with
            // 10000 ms elapsed starts at two thirds of the width.
            animator?.currentPlayTime = currentTimeFraction
            animator?.start()
        }
    }

    /**
     * Layout params are reassigned so that the new width triggers a relayout.
     */
    private fun updateProgressWidth(valueAnimator: ValueAnimator) {
        val width = valueAnimator.animatedValue as Int
        val layoutParams = binding.proposalProgress.layoutParams
        layoutParams.width = width
        binding.proposalProgress.layoutParams = layoutParams
    }

    private fun bindAcceptProposals() {
        binding.actionButton.setOnClickListener(::onAcceptProposalsClick)
        buttonAction = "book"
    }

    private fun onAcceptProposalsClick(view: View?) {
        notifyAction("ACCEPT_PROPOSALS")
    }

    /**
     * The title argument is the proposal UUID passed in from bindCallToAction.
     */
    private fun bindDismissButton(title: String?, itineraryTotalLegs: Int, buttonText: String?) {
        binding.actionButton.setOnClickListener { v -> onDismissClick(title, itineraryTotalLegs, buttonText, v) }
        buttonAction = "dismiss"
    }

    private fun onDismissClick(title: String?, itineraryTotalLegs: Int, buttonText: String?, v: View?) {
        // The first argument is false here and true in onOpenUrlClick, which separates a dismiss
        // from an opened link in the same log.
        val analyticsLog = PublicTransportBuyTicketAnalyticsLog(false, title, itineraryTotalLegs, buttonText)
        val tracker = AnalyticsTracker.fromContext(context)
        tracker.trackAnalyticsLog(analyticsLog)

        notifyAction("RESET_TO_INITIAL")
    }

    /**
     * Hides the view when the timestamp is missing; otherwise shows it formatted as a time.
     */
    private fun setTimeText(timeAndZone: TimeAndZone?, timeTextView: TextView) {
        if (timeAndZone?.timestamp == null) {
            timeTextView.visibility = GONE
        } else {
            val timestamp = timeAndZone.timestamp
            timeTextView.text = DateFormatUtils.getTimeFormatted(timestamp)
        }
    }

    /**
     * Branches are tested in order: buy ticket, cancel ride, no url and no package (accept or
     * dismiss), then open link. The button text is only set when it is non-empty; otherwise the
     * button keeps its old text, and setState has already made it visible. A cancel-ride action
     * hides the buttons without replacing the click listener.
     */
    private fun bindCallToAction(
        callToAction: CallToAction?,
        itineraryTotalLegs: Int,
        requestId: String?,
        title: String?
    ) {
        if (callToAction == null) {
            setCallToActionVisible(false)
            return
        }
        if (!callToAction.buttonText.isNullOrEmpty()) {
            binding.actionButton.text = callToAction.buttonText
            binding.actionNoBackgroundButton.text = callToAction.buttonText
            setCallToActionVisible(true)
        }
        if (isBuyTicketType(callToAction.type)) {
            binding.actionButton.setOnClickListener { view -> onBuyTicketClick(requestId, title, view) }
            buttonAction = "buy_ticket"
        } else if (isCancelRideType(callToAction.type)) {
            setCallToActionVisible(false)
        } else if (callToAction.url.isNullOrEmpty() && callToAction.packageName.isNullOrEmpty()) {
            if(isMultiProvidersProposal()) {
                bindAcceptProposals()
            } else {
                bindDismissButton(proposalUuid, itineraryTotalLegs, callToAction.buttonText)
            }
        } else {
            binding.actionButton.setOnClickListener { v: View? ->
                onOpenUrlClick(
                    itineraryTotalLegs,
                    callToAction,
                    v
                )
            }
            buttonAction = "open_url"
        }
    }

    /**
     * Read once, when the view is constructed.
     */
    private val riderId: Long? = RepositoriesContainer.getInstance().credentialsRepository.riderId

    private fun onBuyTicketClick(requestId: String?, title: String?, v: View?) {
        val analyticsEvent = BuyTicketClickAnalyticsEvent(AccessFromScreenEnum.BookRide, riderId!!)
        analytics.trackAnalyticsLog(analyticsEvent)
        // Here title is the proposal UUID, which becomes the proposal id of the verification
        // request.
        requestTicketVerification(requestId, title)
    }

    private fun onOpenUrlClick(
        itineraryTotalLegs: Int,
        callToAction: CallToAction,
        v: View?
    ) {
        val analyticsLog = PublicTransportBuyTicketAnalyticsLog(true, proposalUuid, itineraryTotalLegs, callToAction.buttonText)
        val tracker = AnalyticsTracker.fromContext(context)
        tracker.trackAnalyticsLog(analyticsLog)

        ExternalLinkUtils.openExternalLink(context, callToAction.packageName, callToAction.url)
    }

    private fun setCallToActionVisible(callToActionVisible: Boolean) {
        binding.buttonLayout.visibility = if (callToActionVisible) VISIBLE else GONE
    }

    private fun setProgressVisible(progressVisible: Boolean) {
        binding.progressLayout.visibility = if (progressVisible) VISIBLE else GONE
    }

    /**
     * Worked example: a duration of 60.4 rounds to 60 s, or 60000 ms. With 45 s remaining and 5000
     * ms passed since the extras were read, timeLeft is 40000, so the bar starts 20000 ms in and
     * runs for the remaining 40 s. If no remaining time was given, the full duration is used.
     */
    private fun startTimerIfNeeded() {
        if (timerStarted) {
            return
        }
        val duration = timerDuration
        if (duration == null || duration <= 0) {
            return
        }
        timerStarted = true
        val timerDurationMillis =  (duration.roundToLong()) * 1000 // Milliseconds.

        if (timerRemainsSeconds == null) {
            timerRemainsSeconds = duration.roundToLong()
        }

        val transition = System.currentTimeMillis() - timerStartMillis
        val timeLeft = timerRemainsSeconds!! * 1000 - transition
        logger.debug("timerDuration: $timerDuration, secondsToExpiry: $timerDurationMillis, timerRemainsSeconds: $timerRemainsSeconds")
        startProposalTimer(timerDurationMillis, timerDurationMillis - timeLeft) { isFinished ->
            onTimerStateChanged(isFinished)
        }
    }

    private fun onTimerStateChanged(isFinished: Boolean) {
        // Nothing to do when the timer state changes.
    }

    private fun requestTicketVerification(
        requestId: String?,
        proposalUuid: String?
    ) {
        // Progress stays visible until either the response handler or the error handler hides it.
        setProgressVisible(true)
        val lang = LocaleUtils.getLocale(context)
        viewModel.requestWebVerification(lang, proposalUuid, { webVerificationResponse ->
            onTicketVerificationResponse(requestId, webVerificationResponse)
        }
        ) { apiError ->
            onTicketVerificationError(apiError)
        }
    }

    private fun onTicketVerificationResponse(
        requestId: String?,
        webVerificationResponse: WebVerificationResponse?,
    ) {
        // A response without a URL cannot open the ticket page, so an alert is shown and no
        // activity is started.
        if (webVerificationResponse == null || TextUtils.isEmpty(webVerificationResponse.url)) {
            DialogUtils.showAlert(activity, getStringResource(R.string.error_server))
            setProgressVisible(false)
            return
        }
        val intent = RemoteTicketsActivity.createIntent(
            context, RemoteTicketsActivity.RemoteTicketsActivityIntentData(
                webVerificationResponse.title,
                webVerificationResponse.url,
                webVerificationResponse.javaScriptAllowedDomains,
                AccessFromScreenEnum.Booking,
                null,
                requestId,
                proposalId.toString(),
                proposalUuid,
                null,
                null,
                false,
                null,
                null,
            )
        )
        // If no activity is attached, nothing is launched, but the progress is still hidden.
        activity?.startActivityWithSlide(intent)
        setProgressVisible(false)
    }

    private fun onTicketVerificationError(apiError: APIError) {
        setProgressVisible(false)
        logger.warning("startTicketsActivity.onError - $apiError")
        DialogUtils.showMessageDialog(
            activity,
            if (TextUtils.isEmpty(apiError.message)) context.getString(R.string.error_server) else apiError.message,
            null
        )
    }

    /**
     * Strips line breaks from the label. A structured time takes precedence over plain text, and a
     * null header leaves the ETA views unchanged.
     */
    private fun setETAHeader(etadHeader: MultiLegHeader?) {
        etadHeader?.run {
            val eta = this.label?.replace("\n", "")
            binding.topSummary.etaTitle.let { etaheaderT ->
                with(TextFormatHelper) { etaheaderT.bindText(eta) }
            }

            if(this.time != null) {
                setTimeText(this.time, binding.topSummary.arrivalEtaTime)
            } else {
                val time = this.text?.replace("\n", "")
                with(TextFormatHelper) { binding.topSummary.arrivalEtaTime.bindText(time) }
            }
        }
    }

    private fun setMainHeaderFromHB(data: InterModalData) {
        data.legHeaders?.main?.let {
            setScheduledHeader(it)
        }
    }

    /**
     * Same rules as setETAHeader, applied to the scheduled views.
     */
    private fun setScheduledHeader(scheduledHeader: MultiLegHeader?) {
        scheduledHeader?.run {
            val header = this.label?.replace("\n", "")
            binding.topSummary.scheduledTitle.let { scheduledEtaheaderT ->
                with(TextFormatHelper) { scheduledEtaheaderT.bindText(header) }
            }

            if(this.time != null) {
                setTimeText(this.time, binding.topSummary.scheduledTime)
            }  else {
                val time = this.text?.replace("\n", "")
                with(TextFormatHelper) { binding.topSummary.scheduledTime.bindText(time) }
            }
        } 
    }

    private fun setSecondaryHeaderFromHB(data: InterModalData) {
        data.legHeaders?.secondary?.let {
            setETAHeader(it)
        }
    }

    /**
     * Cancels whichever timer kind is running and clears timerStarted, so a later startLoading can
     * start the timer again.
     */
    private fun resetState() {
        isActive = false
        timerStarted = false

        animator?.cancel()
        countDownTimer?.cancel()
    }

    fun setResultListener(resultListener: ResultListener) {
        this.resultListener = resultListener
    }

    /**
     * Must be called for heartbeat collection to start and for dialogs and the timer's screen
     * width to have an activity.
     */
    fun attachActivity(activity: ViaRiderActivity, calledFromActivity: Boolean) {
        this.activity = activity
        observeHeartBeats()
    }

    /**
     * The top bar uses INVISIBLE rather than GONE, so it keeps its space while loading or showing
     * an error.
     */
    private fun setState(loadingState: State) {
        when (loadingState) {
            State.ERROR -> {
                binding.topSummary.multiLegTopBarGroup.visibility = INVISIBLE
                binding.routeRecyclerView.visibility = GONE
                binding.buttonLayout.visibility = GONE
                binding.actionButton.visibility = GONE
                binding.errorPageLayout.visibility = VISIBLE
            }
            State.LOADING -> {
                binding.topSummary.multiLegTopBarGroup.visibility = INVISIBLE
                binding.routeRecyclerView.visibility = INVISIBLE
                binding.buttonLayout.visibility = GONE
                binding.actionButton.visibility = GONE
                binding.errorPageLayout.visibility = GONE
            }
            State.LOADED -> {
                binding.topSummary.multiLegTopBarGroup.visibility = VISIBLE
                binding.routeRecyclerView.visibility = VISIBLE
                binding.buttonLayout.visibility = VISIBLE
                binding.actionButton.visibility = VISIBLE
                binding.errorPageLayout.visibility = GONE
            }
            else -> {
                // Ignored no-op.
            }
        }
    }

    /**
     * Missing numeric extras read as 0. An absent duration therefore leaves timerDuration at 0,
     * and startTimerIfNeeded exits without starting. proposalType defaults to the
     * public-transportation value, which is not multi-provider.
     */
    fun readIntentExtras(intent: Intent?) {
        intent?.extras?.let { extras ->
            proposalUuid = extras.getString("proposal_uuid", null)
            interModalData = extras.getSerializable("inter_modal_data") as InterModalData?
            proposalType = extras.getString("proposal_type", "multi_leg_public_transportation")
            proposalId = extras.getLong("proposal_id")
            proposalPosition = extras.getInt("PROPOSAL_POSITION")
            timerDuration = extras.getDouble("PROPOSAL_TIMER_DURATION")
            timerRemainsSeconds = extras.getLong("PROPOSAL_TIMER_REMAINS_SECONDS")
            timerStartMillis = System.currentTimeMillis()
            requestId = extras.getString("request_id")
            source = extras.getString("source")
        }
    }

    /**
     * Reached only when a heartbeat reports that the ride has ended.
     */
    private fun closeOnRideFinished() {
        resetState()
        viewModel.resetState()

        resultListener?.onFinished()
    }

    /**
     * Every button action stops the timers and clears view-model state before the listener acts.
     */
    private fun notifyAction(action: String) {
        resetState()
        viewModel.resetState()

        resultListener?.onActionSelected(action)
    }

    /**
     * A PrescheduledRideStatusError shows a dialog only when it has a non-empty message, and is
     * otherwise dropped silently. Any other error shows an alert, using the generic server text
     * when the error has no message.
     */
    private fun onCancelRideError(apiError: Exception) {
        logger.debug("Failed to cancelRide $apiError")
        if (apiError is PrescheduledRideStatusError) {
            val message = apiError.message
            if (message != null && !TextUtils.isEmpty(message)) {
                DialogUtils.showMessageDialog(activity, message) { _, _ ->
                    logger.debug(
                        "Exception in cancel ride: $message"
                    )
                }
            }
            return
        }
        DialogUtils.showAlert(activity, apiError.message.takeUnless { it.isNullOrEmpty() } ?: context.getString(R.string.error_server))
    }

    /**
     * Acts only when a status is already known and the new one differs. A null new status closes
     * the screen. BOARDED replaces interModalData, so the next response uses the boarded header
     * branch and fetches send the new status. Every other change, and every heartbeat received
     * while no status is known, is ignored, and nothing is rebound here.
     */
    fun updateRideState(rideState: CurrentRideState) {
        val rideStatus = interModalData?.rideStatus
        val interModalNewData = rideState.interModalData
        val newRideStatus = rideState.detailsRideStatus

        if (rideStatus != null && rideStatus != newRideStatus) {
            when (newRideStatus) {
                null -> {
                    logger.info("Finished ride, close the activity")
                    closeOnRideFinished()
                }
                RideStatus.BOARDED -> {
                    logger.info("Boarded the ride, update legs")
                    interModalData = interModalNewData
                }

                else -> {}
            }
        }
    }

}
