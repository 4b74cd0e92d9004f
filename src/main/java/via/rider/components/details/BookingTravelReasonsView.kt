/*
 * Shows the booking-flow details step, with a collapsible travel-reason picker and collapsible
 * pickup and dropoff notes fields. setupStep resets the sections, reads two feature toggles and
 * enters the step through the base class. When the base class reports back,
 * updateSectionVisibility either asks the activity-scoped BookingDetailsViewModel for travel
 * reasons or shows the notes and dispatches the preschedule event at once. Each pick and each note
 * edit is saved to a repository as it happens, and a host-supplied observer is told whether the
 * next button may be enabled. Title taps made while the soft keyboard is up are held and replayed
 * after it closes, and errors and back presses go to custom callbacks when set, otherwise to the
 * trip state machine.
 */
package via.rider.components.details

import android.animation.LayoutTransition
import android.content.Context
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.google.android.gms.maps.model.LatLng
import com.mparticle.MParticle

import java.util.Collections

import ridewithvia.RMVOnDemand.R

import via.rider.activities.CommonBaseMapActivity
import via.rider.components.CheckableImageView
import via.rider.components.CustomTypefaceSpan
import via.rider.components.booking.BookingStepView
import via.rider.components.tracking.BookingFlowTrackingHeaderView
import via.rider.components.tracking.BookingFlowTrackingStep
import via.rider.databinding.BookingTravelReasonsBinding
import via.rider.features.splash.usecase.entry_points.FeatureToggleEntryPoint
import via.rider.frontend.entity.ride.TravelReasonDetails
import via.rider.frontend.response.TravelReasonResponse
import via.rider.infra.analytics.AnalyticsLogger
import via.rider.infra.logging.ViaLogger
import via.rider.infra.utils.AccessibilityUtils
import via.rider.infra.utils.ActivityUtil
import via.rider.infra.utils.KeyboardUtils
import via.rider.repository.NotesRepository
import via.rider.repository.TravelReasonRepository
import via.rider.statemachine.TripStateMachine
import via.rider.statemachine.events.proposal.preschedule.PrescheduleTravelReasonResponseEvent
import via.rider.statemachine.events.proposal.preschedule.error.TravelReasonErrorEvent
import via.rider.util.KeyboardVisibilityUtils
import via.rider.util.TextFormatHelper
import via.rider.util.TypefaceUtils
import via.statemachine.Event

class BookingTravelReasonsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BookingStepView(context, attrs, defStyleAttr), View.OnClickListener {

    private lateinit var binding: BookingTravelReasonsBinding
    private lateinit var viewModel: BookingDetailsViewModel
    /**
     * Null until setEnableNextButtonObserver is called. It receives isTravelReasonSelectionDone
     * from notifyNextButtonObserver, or true directly when the picker reports a selection.
     */
    private var nextButtonObserver: Observer<Boolean>? = null
    /**
     * Pinged with Unit after any change that can alter this view's height: section visibility,
     * progress state or a section being toggled.
     */
    private var heightChangeObserver: Observer<Unit>? = null
    /**
     * Works as a pair with waitingForKeyboardClose. onClick sets both while the keyboard is
     * visible, and the keyboard listener clears them when it replays the click. setupListeners and
     * onDetachedFromWindow also clear them.
     */
    private var pendingClickedView: View? = null
    private var waitingForKeyboardClose = false
    /**
     * Null until a reason is picked or setTravelReason is called. resetState sets it back to null,
     * and isTravelReasonSelectionDone reads it.
     */
    private var travelReason: TravelReasonDetails? = null
    /**
     * Becomes true only in setErrorCallbacks and is never set back. While true, errors and back
     * presses go to the two callbacks, the preschedule event is not dispatched, and the flow
     * tracking header is shown instead of the header texts.
     */
    private var hasCustomCallbacks = false
    /**
     * Both callbacks default to no-ops, so they do nothing until setErrorCallbacks replaces them.
     */
    private var errorCallback: (Exception) -> Unit = {}
    private var backPressCallback: () -> Unit = {}

    init {
        // attachToParent is true, so the inflated layout becomes this view's child.
        binding = BookingTravelReasonsBinding.inflate(LayoutInflater.from(context), this, true)
        // The ViewModel is scoped to the host activity, so other views of the same activity share
        // it. The cast throws if the context is not a FragmentActivity.
        viewModel = ViewModelProvider(getContext() as FragmentActivity)[BookingDetailsViewModel::class.java]
        setupListeners()
        // This listener is tied to this view. setActivityForErrorDialog adds a second listener
        // through the activity.
        KeyboardVisibilityUtils.addListenerForView(this, createKeyboardListener())
    }

    fun setActivityForErrorDialog(activity: CommonBaseMapActivity) {
        // activity is a field of the base class. The keyboard listener is registered on it right
        // after it is set.
        this.activity = activity
        registerKeyboardListener()
    }

    private fun registerKeyboardListener() {
        KeyboardVisibilityUtils.addListener(activity, createKeyboardListener())
    }

    private fun createKeyboardListener() = KeyboardVisibilityUtils.KeyboardVisibilityListener { isVisible, _ ->
        onKeyboardVisibilityChanged(isVisible)
    }

    // Replays a title click that was held back until the keyboard closed
    private fun onKeyboardVisibilityChanged(isKeyboardVisible: Boolean): Boolean {
        // The click is replayed only when the keyboard has just hidden and a click is pending.
        // Every other visibility change is ignored.
        if (!isKeyboardVisible && waitingForKeyboardClose && pendingClickedView != null) {
            waitingForKeyboardClose = false
            // The replay is posted to the main thread with a 10 ms delay rather than run inside
            // the listener. If the view detaches within that delay, pendingClickedView is already
            // null and the runnable does nothing.
            ActivityUtil.scheduleOnMainThread(Runnable {
                pendingClickedView?.let {
                    onTitleClicked(it)
                    pendingClickedView = null
                }
            }, 10)
        }
        // Returns false in every case.
        return false
    }

    private fun View.keyboardIsVisible(): Boolean {
        return WindowInsetsCompat.toWindowInsetsCompat(rootWindowInsets)
            .isVisible(WindowInsetsCompat.Type.ime())
    }

    private fun setupListeners() {
        // Layout animations run only when the screen reader is off. DISAPPEARING is disabled, so a
        // collapsing section vanishes at once while the others still animate. Both containers
        // share one LayoutTransition instance.
        if (!AccessibilityUtils.isVoiceOverEnabled()) {
            val layoutTransition = LayoutTransition()
            layoutTransition.disableTransitionType(LayoutTransition.DISAPPEARING)
            binding.llBookingDetails.layoutTransition = layoutTransition
            binding.svDetailsMain.layoutTransition = layoutTransition
        }

        waitingForKeyboardClose = false
        pendingClickedView = null

        binding.vBookingDetailsTravelReasonTitle.rlTravelReasonTitle.setOnClickListener(this)
        binding.vBookingDetailsTravelReasonContent.wpTravelReasons.setOnTravelReasonSelectionListener(object : TravelReasonsWheelPicker.OnTravelReasonSelectedListener {
            override fun onTravelReasonSelected(travelReasonDetails: TravelReasonDetails) {
                // The same string serves as both the event name and the map key that carries the
                // reason type.
                AnalyticsLogger.logCustomProperty(
                    "travel_reason_click",
                    MParticle.EventType.Transaction,
                    Collections.singletonMap(
                        "travel_reason_click",
                        travelReasonDetails.travelReasonType
                    )
                )
                // The repository is overwritten with the latest pick each time the picker reports
                // a selection.
                TravelReasonRepository.getInstance(getContext()).save(travelReasonDetails.travelReasonType)
                updateTravelReasonTitle(travelReasonDetails)
                updateSelectorSubtitle(true)
                this@BookingTravelReasonsView.travelReason = travelReasonDetails
                // Sends true directly instead of calling isTravelReasonSelectionDone, since a
                // reason has just been chosen.
                nextButtonObserver?.onChanged(true)
            }
        })

        binding.vBookingDetailsNotesTitle.rlNotesTitle.setOnClickListener(this)
        // Each edit writes the whole field text into NotesRepository. setText calls in resetState
        // and loadSavedNotes also pass through this watcher, so a setText(null) stores an empty
        // string.
        binding.vBookingDetailsNotesContent.cetNotesDropoff.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                NotesRepository.getInstance(context).dropoffNotes = s.toString()
            }
        })

        binding.vBookingDetailsNotesContent.cetNotesPickup.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                NotesRepository.getInstance(context).pickupNotes = s.toString()
            }
        })
    }

    /**
     * Runs when enterStep reports back. With travel reasons on, it starts the load, and the
     * response later dispatches the preschedule event. With travel reasons off, it hides the
     * progress and dispatches the event at once, but only if notes are on. With both toggles off,
     * no event is dispatched here.
     */
    private fun updateSectionVisibility(showTravelReasonPopup: Boolean, showNotes: Boolean) {
        if (showTravelReasonPopup) {
            observeViewModel()
            binding.vBookingDetailsTravelReasonTitle.rlTravelReasonTitle.visibility = VISIBLE
        } else {
            setProgressVisible(false)
            binding.vBookingDetailsTravelReasonTitle.rlTravelReasonTitle.visibility = GONE
            if (showNotes) {
                binding.svDetailsMain.visibility = VISIBLE
                dispatchPrescheduleEvent()
            }
        }
        // Custom callbacks mean the step is hosted outside the trip state machine, so it shows its
        // own tracking header, whose back button calls backPressCallback.
        if (hasCustomCallbacks) {
            flowTrackingHeader.apply {
                initView()
                setTitleText(context.getString(BookingFlowTrackingStep.DETAILS.titleId))
                setBackClickListener({ v -> onBackClickCallback(v) }, "DETAILS")
                visibility = VISIBLE
            }
        } else {
            setPretripButtonsVisible()
        }
        binding.vBookingDetailsNotesTitle.rlNotesTitle.visibility = if (showNotes) VISIBLE else GONE
        // Rebuilds the styled notes title and puts the saved notes back into the fields before the
        // host is asked to re-measure.
        updateNotesTitle()
        loadSavedNotes()
        heightChangeObserver?.onChanged(Unit)
    }

    /**
     * In the booking flow the step's header follows the flow: its title, its progress and a back
     * button to the previous step.
     */
    private fun setPretripButtonsVisible() {
        setInitialHeaderTexts()
    }

    /**
     * Only the two toggle values captured in setupStep affect the result. The value passed in by
     * enterStep is not used here.
     */
    private fun onPrescheduleResult(showTravelReasonPopup: Boolean, showNotes: Boolean, addIdObserver: Boolean) {
        updateSectionVisibility(showTravelReasonPopup, showNotes)
    }

    /**
     * The LatLng values are stored in base-class fields, and the address strings go to the notes
     * section's address labels.
     */
    fun setAddresses(originAddress: String?, destinationAddress: String?,
                     originLatLng: LatLng?, destinationLatLng: LatLng?) {
        TextFormatHelper.setTextOrHide(originAddress, binding.vBookingDetailsNotesContent.tvNotesPickupAddress)
        TextFormatHelper.setTextOrHide(destinationAddress, binding.vBookingDetailsNotesContent.tvNotesDropoffAddress)

        this.originLatLng = originLatLng
        this.destinationLatLng = destinationLatLng
    }

    fun bindStep(clearData: Boolean, isFirstStep: Boolean) {
        // Passes isFirstStep as both the isFirstStep and the makeTimeslotsMethodsRequest argument.
        setupStep(clearData, isFirstStep, isFirstStep)
    }

    /**
     * Both sections start collapsed, with their selectors unchecked, before the optional reset.
     * Accessibility texts are then refreshed to match the collapsed state, and enterStep starts
     * last. The toggles are read once here and captured in the callback, so a later toggle change
     * does not affect that callback.
     */
    fun setupStep(clearData: Boolean, isFirstStep: Boolean, makeTimeslotsMethodsRequest: Boolean) {
        visibility = VISIBLE
        val showTravelReasonPopup = FeatureToggleEntryPoint.get().getLocalFeatureToggleRepository().isShowTravelReasonPopup
        val showNotes = FeatureToggleEntryPoint.get().getLocalFeatureToggleRepository().isPickupAndDropoffNotesEnabled
        binding.vBookingDetailsTravelReasonTitle.civTravelReasonSelector.isChecked = false
        binding.vBookingDetailsNotesTitle.civNotesSelector.isChecked = false
        binding.vBookingDetailsTravelReasonContent.llTravelReasonContent.visibility = GONE
        binding.vBookingDetailsNotesContent.llNotesContent.visibility = GONE
        // With clearData false, the chosen reason, the picker items and the notes all stay as they
        // were.
        if (clearData) {
            resetState()
        }
        updateAccessibility(
            binding.vBookingDetailsTravelReasonTitle.civTravelReasonSelector,
            binding.vBookingDetailsTravelReasonTitle.rlTravelReasonTitle,
            binding.vBookingDetailsTravelReasonTitle.tvTravelReasonTitle,
            binding.vBookingDetailsTravelReasonTitle.tvTravelReasonSubtitle
        )
        updateAccessibility(
            binding.vBookingDetailsNotesTitle.civNotesSelector,
            binding.vBookingDetailsNotesTitle.rlNotesTitle,
            binding.vBookingDetailsNotesTitle.tvNotesTitle,
            binding.vBookingDetailsNotesTitle.tvSubtitle
        )
        super.enterStep(isFirstStep, { onPrescheduleResult(showTravelReasonPopup, showNotes, it) }, makeTimeslotsMethodsRequest, false)
    }

    /**
     * After resetting, the observer gets false whenever the travel-reason toggle is on, because
     * travelReason is now null. NotesRepository.drop runs after the setText calls, which have
     * already written empty strings through the watchers.
     */
    private fun resetState() {
        travelReason = null
        binding.vBookingDetailsTravelReasonContent.wpTravelReasons.setItems(emptyList())
        binding.vBookingDetailsTravelReasonTitle.tvTravelReasonTitle.text = context.getString(R.string.travel_reason)
        updateSelectorSubtitle(false)
        binding.vBookingDetailsNotesContent.cetNotesPickup.setText(null)
        binding.vBookingDetailsNotesContent.cetNotesDropoff.setText(null)
        notifyNextButtonObserver()
        NotesRepository.getInstance(getContext()).drop()
    }

    override fun setProgressVisible(visible: Boolean) {
        // The skeleton and the scroll content are always shown exclusively: one is VISIBLE while
        // the other is GONE.
        binding.svDetailsMain.visibility = if (visible) GONE else VISIBLE
        binding.detailsSkeletonView.apply {
            this.visibility = if (visible) VISIBLE else GONE
            if (visible) startLoadingAnimation() else stopLoadingAnimation()
        }
        heightChangeObserver?.onChanged(Unit)
    }

    override val step: BookingFlowTrackingStep
        get() {
            return BookingFlowTrackingStep.DETAILS
        }

    override val flowTrackingHeader: BookingFlowTrackingHeaderView
        get() {
            return binding.flowTrackingHeader
        }

    override fun onClick(v: View?) {
        // A null view is ignored.
        if (v != null) {
            // If the keyboard is up, the click is remembered and replayed once the keyboard has
            // closed instead of running right away.
            if (keyboardIsVisible()) {
                waitingForKeyboardClose = true
                pendingClickedView = v
                KeyboardUtils.hideKeyboard(getContext(), v)
            } else {
                onTitleClicked(v)
            }
        }
    }

    /**
     * Clears any held click, so a delayed replay does nothing after the view detaches.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        waitingForKeyboardClose = false
        pendingClickedView = null
    }

    fun setEnableNextButtonObserver(observer: Observer<Boolean>) {
        nextButtonObserver = observer
        // Notifies at once, so a newly set observer gets the current state without waiting for a
        // change.
        notifyNextButtonObserver()
    }

    fun setOnViewHeightChangeObserver(observer: Observer<Unit>) {
        this.heightChangeObserver = observer
    }

    fun getTravelReason(): TravelReasonDetails? {
        return travelReason
    }

    /**
     * Only stores the value. The title, the subtitle and the next-button observer are not updated.
     */
    fun setTravelReason(travelReason: TravelReasonDetails?) {
        this.travelReason = travelReason
    }

    fun isSkeletonVisible(): Boolean {
        // True while a load is in progress, since setProgressVisible shows the skeleton only then.
        return binding.detailsSkeletonView.visibility == VISIBLE
    }

    private fun onTitleClicked(clickedView: View) {
        // The row layout id and the included title view id both map to the same section. Any other
        // id does nothing.
        when (clickedView.id) {
            R.id.rlTravelReasonTitle, R.id.vBookingDetailsTravelReasonTitle -> toggleSection(0)
            R.id.rlNotesTitle, R.id.vBookingDetailsNotesTitle -> toggleSection(1)
            else -> {
            }
        }
    }

    private fun observeViewModel() {
        // The context must also be a LifecycleOwner. The three observers receive progress, the
        // response and any error from the load.
        viewModel.loadTravelReasons(
            context as LifecycleOwner,
            getProgressObserver(),
            getResponseObserver(),
            getErrorObserver()
        )
    }

    private fun getErrorObserver(): Observer<Exception> {
        return Observer { error ->
            onFetchError(
                error
            )
        }
    }

    private fun getResponseObserver(): Observer<TravelReasonResponse> {
        return Observer { travelReasonResponse ->
            onResponseReceived(
                travelReasonResponse
            )
        }
    }

    private fun getProgressObserver(): Observer<Boolean> {
        return Observer { showProgress ->
            onProgressChanged(
                showProgress
            )
        }
    }

    private fun onFetchError(error: Exception) {
        logger.warning("Failed to get travel reasons response", error)
        // Hides the travel-reason title and content, so after a failed load only the notes section
        // can still show.
        binding.vBookingDetailsTravelReasonTitle.rlTravelReasonTitle.visibility = GONE
        binding.vBookingDetailsTravelReasonContent.llTravelReasonContent.visibility = GONE
        if (hasCustomCallbacks) {
            errorCallback.invoke(error)
        } else {
            TripStateMachine.getInstance().dispatch(
                Event.Builder(
                    TravelReasonErrorEvent::class.java
                ).setPayload(error)
            )
        }
    }

    fun setErrorCallbacks(errorCallback: (Exception) -> Unit, backPressCallback: () -> Unit) {
        // Once set, custom callbacks also stop dispatchPrescheduleEvent and change the header
        // choice in updateSectionVisibility.
        this.hasCustomCallbacks = true
        this.errorCallback = errorCallback
        this.backPressCallback = backPressCallback
    }

    private fun onBackClickCallback(view: View?) {
        backPressCallback.invoke()
    }

    private fun onResponseReceived(travelReasonResponse: TravelReasonResponse) {
        // The event is dispatched before the picker is filled. A null list leaves the picker's
        // current items unchanged.
        dispatchPrescheduleEvent()
        travelReasonResponse.travelReasonDetailsList?.let {
            binding.vBookingDetailsTravelReasonContent.wpTravelReasons.setItems(it)
        }
    }

    private fun dispatchPrescheduleEvent() {
        if (!hasCustomCallbacks) {
            TripStateMachine.getInstance()
                .dispatch(Event.Builder(PrescheduleTravelReasonResponseEvent::class.java))
        }
    }

    private fun onProgressChanged(showProgress: Boolean) {
        setProgressVisible(showProgress)
    }

    private fun notifyNextButtonObserver() {
        nextButtonObserver?.onChanged(isTravelReasonSelectionDone())
    }

    fun isTravelReasonSelectionDone(): Boolean {
        // True when the popup toggle is off, or when a reason is set. For example, with the toggle
        // on and travelReason null, this returns false. With the toggle off, it returns true
        // whatever travelReason holds.
        return !FeatureToggleEntryPoint.get().getLocalFeatureToggleRepository().isShowTravelReasonPopup || travelReason != null
    }

    companion object {
        private val logger = ViaLogger.getLogger(BookingTravelReasonsView::class.java)
    }

    private fun loadSavedNotes(){
        // These setText calls pass back through the watchers and write the same values into the
        // repository again.
        binding.vBookingDetailsNotesContent.cetNotesDropoff.setText(NotesRepository.getInstance(context).dropoffNotes)
        binding.vBookingDetailsNotesContent.cetNotesPickup.setText(NotesRepository.getInstance(context).pickupNotes)
    }

    /**
     * collapsed true forces the section closed and unchecked. false flips it: content GONE with
     * the selector unchecked becomes VISIBLE and checked, and the reverse.
     */
    private fun toggleNotesSection(collapsed: Boolean) {
        val notesContent = binding.vBookingDetailsNotesContent.llNotesContent
        val notesSelector = binding.vBookingDetailsNotesTitle.civNotesSelector
        if (collapsed) {
            notesContent.visibility = GONE
            notesSelector.isChecked = false
        } else {
            notesContent.visibility = if (notesContent.visibility == VISIBLE) GONE else VISIBLE
            notesSelector.isChecked = !notesSelector.isChecked
        }
        logger.debug("notesClicked civNotesSelector.isChecked ${notesSelector.isChecked}")
        updateAccessibility(
                notesSelector,
                binding.vBookingDetailsNotesTitle.rlNotesTitle,
                binding.vBookingDetailsNotesTitle.tvNotesTitle,
                binding.vBookingDetailsNotesTitle.tvSubtitle
        )
    }

    // section 0 toggles the travel reasons and collapses the notes, section 1 the other way round
    private fun toggleSection(section: Int) {
        // Only one section is open at a time. Any number other than 0 or 1 changes nothing, but
        // the height observer is still notified.
        when (section) {
            0 -> {
                toggleTravelReasonSection(false)
                toggleNotesSection(true)
            }
            1 -> {
                toggleNotesSection(false)
                toggleTravelReasonSection(true)
            }
        }
        heightChangeObserver?.onChanged(Unit)
    }

    private fun toggleTravelReasonSection(collapsed: Boolean) {
        val travelReasonContent = binding.vBookingDetailsTravelReasonContent.llTravelReasonContent
        val travelReasonSelector = binding.vBookingDetailsTravelReasonTitle.civTravelReasonSelector
        if (collapsed) {
            travelReasonContent.visibility = GONE
            travelReasonSelector.isChecked = false
        } else {
            travelReasonContent.visibility =
                if (travelReasonContent.visibility == VISIBLE) GONE else VISIBLE
            // On opening, the picker's current selected item is passed back to
            // setDefaultSelection.
            if (travelReasonContent.visibility == VISIBLE) {
                val wheelPicker = binding.vBookingDetailsTravelReasonContent.wpTravelReasons
                wheelPicker.setDefaultSelection((wheelPicker.selectedItem))
            }
            travelReasonSelector.isChecked = !travelReasonSelector.isChecked
        }
        updateAccessibility(
            travelReasonSelector,
            binding.vBookingDetailsTravelReasonTitle.rlTravelReasonTitle,
            binding.vBookingDetailsTravelReasonTitle.tvTravelReasonTitle,
            binding.vBookingDetailsTravelReasonTitle.tvTravelReasonSubtitle
        )
    }

    /**
     * The content description joins the title text, the subtitle text and an expanded or collapsed
     * word. The click action label names what a tap will do: collapse when checked, expand
     * otherwise.
     */
    private fun updateAccessibility(
        checkBox: CheckableImageView,
        title: ViewGroup,
        titleText: TextView,
        subtitleText: TextView
    ) {
        val context = getContext()

        if (checkBox.isChecked) {
            title.contentDescription = context.getString(
                R.string.talkback_three_values,
                titleText.text,
                subtitleText.text,
                context.getString(R.string.talkback_expanded)
            )
            AccessibilityUtils.changeTalkBackActionClickAndClassNameToButton(
                context.getString(R.string.talkback_collapse),
                title
            )
        } else {
            title.contentDescription = context.getString(
                R.string.talkback_three_values,
                titleText.text,
                subtitleText.text,
                context.getString(R.string.talkback_collapsed)
            )
            AccessibilityUtils.changeTalkBackActionClickAndClassNameToButton(
                context.getString(R.string.talkback_expand),
                title
            )
        }
    }

    /**
     * The title becomes the resource text, a space, then the reason text, with only the reason
     * part in the regular typeface. For example, a 7-character prefix and the reason "Work" give a
     * span from 8 to 12. A null reason text throws at the !! operator, and the catch leaves the
     * previous title in place.
     */
    private fun updateTravelReasonTitle(travelReasonDetails: TravelReasonDetails) {
        try {
            val wholeText = context.getString(R.string.travel_reason_with_selection)
            val travelReasonText = travelReasonDetails.travelReasonText
            val fullText = "$wholeText $travelReasonText"
            val spannableString = SpannableStringBuilder(fullText)
            val travelReasonStartIndex = fullText.indexOf(travelReasonText!!)
            val travelReasonEndIndex = travelReasonStartIndex + travelReasonText.length
            val fontFamily = TypefaceUtils.getTypeface(context, R.string.typeface_regular)
            spannableString.setSpan(
                CustomTypefaceSpan(fontFamily),
                travelReasonStartIndex,
                travelReasonEndIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            binding.vBookingDetailsTravelReasonTitle.tvTravelReasonTitle.text = spannableString
        }catch (expcetion:Exception){
            logger.warning("Failed to updateTravelReasonTitle", expcetion)
        }
    }

    /**
     * Only the optional suffix is styled, with the regular typeface, the primary color and a fixed
     * pixel size. The size span is inclusive at both ends, while the other two spans are
     * exclusive. Any failure is logged and leaves the previous title in place.
     */
    private fun updateNotesTitle() {
        try {
            val wholeText = context.getString(R.string.notes_title)
            val appendedText = " " + context.getString(R.string.optional)
            val fullText = wholeText + appendedText
            val spannableString = SpannableStringBuilder(fullText)
            val optionalStartIndex = fullText.indexOf(context.getString(R.string.optional))
            val optionalEndIndex =
                optionalStartIndex + context.getString(R.string.optional).length
            val fontFamily = TypefaceUtils.getTypeface(context, R.string.typeface_regular)
            spannableString.setSpan(
                CustomTypefaceSpan(fontFamily),
                optionalStartIndex,
                optionalEndIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannableString.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)),
                optionalStartIndex,
                optionalEndIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannableString.setSpan(
                AbsoluteSizeSpan(
                    context.resources.getDimensionPixelSize(
                        R.dimen.optional_text_size
                    )
                ),
                optionalStartIndex,
                optionalEndIndex,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
            binding.vBookingDetailsNotesTitle.tvNotesTitle.text = spannableString
        }catch (exception:Exception){
            logger.warning("Failed to updateNotesTitle", exception)
        }
    }

    /**
     * The subtitle asks the rider to pick while no reason is set, and offers a change once one has
     * been picked.
     */
    private fun updateSelectorSubtitle(isSelected: Boolean) {
        if (isSelected) {
            binding.vBookingDetailsTravelReasonTitle.tvTravelReasonSubtitle.setText(R.string.change_travel_reason)
        } else {
            binding.vBookingDetailsTravelReasonTitle.tvTravelReasonSubtitle.setText(R.string.select_from_options)
        }
    }
}
