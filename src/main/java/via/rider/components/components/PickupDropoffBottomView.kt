/*
 * Shows pickup and dropoff inputs, address suggestions and date and passenger controls inside a
 * bottom sheet, bound to an AddressesViewModel. Views are measured off-screen at full screen width
 * to compute the sheet's peek height. That height goes to the observer given to
 * setOnViewHeightChangeObserver on attach and whenever the date and passengers container changes
 * height. onStateChanged handles input focus and the keyboard, the KeyboardLayoutWatcher's
 * listener and padding, and the suggestion scroll listeners, and it dispatches
 * PickupDropoffBottomStateChangedEvent to TripStateMachine. Every state the machine emits
 * refreshes the overlay text, and swap states get an animated transition that ends by calling
 * onSwapFinished.
 */
package via.rider.components.components

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import ridewithvia.RMVOnDemand.R
import via.rider.adapters.AddressSuggestionsAdapterNew
import via.rider.components.CustomEditText
import via.rider.databinding.AbstractAddressesBinding
import via.rider.features.subservices.SubServicesViewModel
import via.rider.infra.logging.ViaLogger
import via.rider.infra.utils.AccessibilityUtils
import via.rider.infra.utils.CalculationUtils
import via.rider.infra.utils.KeyboardUtils
import via.rider.interfaces.BottomSheetStateListener
import via.rider.repository.repository.RepositoriesContainer
import via.rider.statemachine.TripStateMachine
import via.rider.statemachine.events.idle.PickupDropoffBottomStateChangedEvent
import via.rider.statemachine.states.idle.suggestions.SwapDestinationToOriginState
import via.rider.statemachine.states.idle.suggestions.SwapOriginToDestinationState
import via.rider.statemachine.states.interfaces.EditIdleAddressStateInterface
import via.rider.util.KeyboardLayoutCallback
import via.rider.util.KeyboardLayoutWatcher
import via.rider.viewmodel.AddressesViewModel
import via.rider.viewmodel.IdleStateViewModel
import via.smvvm.BaseCustomView
import via.smvvm.transitions.TransitionAnimator
import via.statemachine.Event
import via.statemachine.State

class PickupDropoffBottomView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseCustomView<AbstractAddressesBinding, AddressesViewModel>(context, attrs, defStyleAttr),
    BottomSheetStateListener {

    /**
     * A suggestion row inflated with no parent and never attached, used only as a measuring
     * template: its height times the suggestion count gives the list part of the collapsed peek
     * height.
     */
    private val measureView: View =
        LayoutInflater.from(context).inflate(R.layout.layout_suggestions_item_new, null, false)
    /**
     * The last computed peek height; it is returned unchanged while the sheet is not collapsed,
     * and in the isDoFirst path it is compared with the new value to decide whether to notify the
     * observer.
     */
    private var peekHeight = 0
    private var collapsedHeaderHeight = 0
    /**
     * Its layout listener is reattached on expand and removed on collapse, and its padding is
     * cleared on collapse and before the isDoFirst measurement.
     */
    private var bottomSheetController: KeyboardLayoutWatcher
    /**
     * Null until setOnViewHeightChangeObserver is called, so heights computed before then reach no
     * one.
     */
    private var viewHeightObserver: Observer<Int>? = null
    private var subServicesViewModel: SubServicesViewModel
    private var suggestionsAdapter: AddressSuggestionsAdapterNew? = null
    /**
     * Makes the dragging branch hide the keyboard only once per drag; the expanded and collapsed
     * branches reset it.
     */
    private var keyboardHidden = false

    /**
     * Both listeners are kept so clearScrollListeners can remove them before new ones are added,
     * which stops them piling up across repeated expansions.
     */
    private var paginationScrollListener: RecyclerView.OnScrollListener? = null
    private var trackingScrollListener: RecyclerView.OnScrollListener? = null
    /**
     * The state from the previous onStateChanged call, starting as STATE_HIDDEN.
     */
    private var previousState = BottomSheetBehavior.STATE_HIDDEN
    /**
     * While true, the next expansion focuses an input and forces the keyboard open; it is cleared
     * after that and set again only by collapsing straight from settling.
     */
    private var shouldFocusInput = true

    /**
     * Suggestion count behind the current isDoFirst peek height; 0 means no baseline has been
     * recorded yet.
     */
    private var lastListSize = 0

    /**
     * These row sizes are captured once in init from an off-screen measure at screen width.
     */
    private var describeDestinationHeight = 0
    private var describeDestinationTopMargin = 0
    private var describeDestinationBottomMargin = 0
    private var describeOriginHeight = 0
    private var setOnMapHeight = 0

    init {
        // Casting the context to FragmentActivity throws ClassCastException for any other context;
        // the model is activity-scoped, so all views of that activity share one instance.
        subServicesViewModel =
            (context as FragmentActivity).let {
                ViewModelProvider(it, it.defaultViewModelProviderFactory)
                    .get(SubServicesViewModel::class.java)
            }
        updateStatusBarMargin(true)
        binding.rlDescribeDestination.let {
            describeDestinationHeight = measureHeight(it)
            // Each margin falls back to 0 when the layout params are not MarginLayoutParams.
            describeDestinationTopMargin = (it.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
            describeDestinationBottomMargin = (it.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
        }
        describeOriginHeight = measureHeight(binding.rlDescribeOrigin)
        setOnMapHeight = measureHeight(binding.llSetOnMap)
        binding.rvAddressSuggestions.itemAnimator = null
        // Only a real height change counts: an old top of 100 and bottom of 160 is a height of 60,
        // so a move that keeps the height at 60 triggers nothing, while a change to 90 recomputes
        // the peek height and notifies the observer.
        binding.dateAndPassengersContainerView.addOnLayoutChangeListener { v, _, _, _, _, _, oldTop, _, oldBottom ->
            if (v.height != oldBottom - oldTop) {
                peekHeight = getBottomSheetPeekHeight()
                viewHeightObserver?.onChanged(peekHeight)
            }
        }
        // The callback overrides nothing, so the watcher runs the interface's default bodies.
        bottomSheetController = KeyboardLayoutWatcher(
            binding.llPickupDropoffMain,
            binding.rvAddressSuggestions,
            screenHeight,
            object : KeyboardLayoutCallback {}
        )
        // The collector starts only if a view-tree lifecycle owner is found at construction;
        // otherwise the null-checked calls skip the launch. Once started, collection is cancelled
        // when that owner's lifecycleScope ends.
        findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
            TripStateMachine.getInstance().currentStateFlow.collect(PickupDropOffBottomViewCollector(this@PickupDropoffBottomView))
        }
        // A clickable view consumes touches on its empty areas, so they do not pass through to
        // views beneath the sheet.
        isClickable = true
        isFocusable = true
        isFocusableInTouchMode = true

        setupAccessibility()
        setUpParentDelegates()
        binding.rvAddressSuggestions.isNestedScrollingEnabled = true

        // Clicks on the read-only destination view go to onDestinationAddressClicked, and clicks
        // on destinationSelector go to onOriginAddressClicked; a click is ignored while viewModel
        // is null.
        binding.readOnlyDestinationAddress.onAddressClickListener = View.OnClickListener { viewModel?.onDestinationAddressClicked(it) }
        binding.destinationSelector.onAddressClickListener = View.OnClickListener { viewModel?.onOriginAddressClicked(it) }
    }

    /**
     * Removes both listeners and clears the fields; calling it when none are set does nothing.
     */
    private fun clearScrollListeners() {
        paginationScrollListener?.let { binding.rvAddressSuggestions.removeOnScrollListener(it) }
        paginationScrollListener = null
        trackingScrollListener?.let { binding.rvAddressSuggestions.removeOnScrollListener(it) }
        trackingScrollListener = null
    }

    /**
     * Returns 1 while detached and leaves all fields unchanged. When collapsed with isDoFirst, the
     * result is the header height plus row height times suggestion count. When collapsed without
     * isDoFirst, it is the measured main container. When not collapsed, the previous value is
     * returned.
     */
    fun getBottomSheetPeekHeight(): Int {
        if (!isAttachedToWindow) return 1

        if (viewModel.isBottomSheetCollapsed()) {
            if (RepositoriesContainer.getInstance().settingsManager.isDoFirst) {
                bottomSheetController.clearPadding()
                val listItemHeight = measureHeight(measureView)
                val count = viewModel.addressSuggestions.size
                val listHeight = listItemHeight * count
                val dateViewHeight = measureHeight(binding.dateAndPassengersContainerView)
                val destinationHeight = measureHeight(binding.llCollapsedTop)
                logger.debug(
                    "getBottomSheetPeekHeight getMeasuredViewHeight(binding.llCollapsedTop) " +
                            "$destinationHeight getMeasuredViewHeight(binding.rlReadOnlyDestinationAddress) " +
                            "${measureHeight(binding.readOnlyDestinationAddress)} subServiceSelectorHeight0 dateAndPassengerViewHeight$dateViewHeight"
                )
                collapsedHeaderHeight = measureHeight(binding.llCollapsedTop) +
                        measureHeight(binding.readOnlyDestinationAddress) +
                        dateViewHeight

                // Example: a header of 180 px and three suggestion rows of 60 px each give 180 +
                // 180 = 360.
                val newPeekHeight = collapsedHeaderHeight + listHeight

                logger.debug(
                    "getBottomSheetPeekHeight adding list height in DO first collapsed listHeight: $listHeight " +
                            "$count items newPeekHeight $newPeekHeight bottomSheetPeekHeight $peekHeight ${viewModel.currentState::class.java}"
                )

                // The observer hears here only in the set-destination state, with one to three
                // items, a recorded baseline, and a height that moves the same way as the count.
                // Example: baseline 2 items at 300 px, then 3 items at 360 px, notifies and stores
                // 360 and 3. A fourth item fails the count check and updates peekHeight silently.
                if (viewModel.isSetDestinationState && count > 0 && count <= 3 && lastListSize > 0 &&
                    ((count > lastListSize && newPeekHeight > peekHeight) ||
                            (count < lastListSize && newPeekHeight < peekHeight))
                ) {
                    viewHeightObserver?.onChanged(newPeekHeight)
                    peekHeight = newPeekHeight
                    lastListSize = count
                } else {
                    // The first computation records the baseline count; after that, silent updates
                    // change only the height and leave lastListSize alone.
                    if (lastListSize == 0) {
                        peekHeight = newPeekHeight
                        lastListSize = count
                    } else {
                        peekHeight = newPeekHeight
                    }
                }

            } else {
                // Without isDoFirst the whole main container's measured height is used.
                peekHeight = measureHeight(binding.llPickupDropoffMain)
            }
        }

        return peekHeight
    }

    override fun getLayoutResourceId(): Int = R.layout.pickup_dropoff_bottom_layout

    override fun onViewModelAttached(addressesViewModel: MutableLiveData<AddressesViewModel>?) {
        binding.addressesViewModel = addressesViewModel

        // The adapter is built once, from the LiveData of the first call, and set only if the list
        // has no adapter, so later attachments keep it.
        if (suggestionsAdapter == null) {
            suggestionsAdapter = AddressSuggestionsAdapterNew(
                context,
                addressesViewModel,
                screenWidth,
                screenHeight
            )
        }
        if (binding.rvAddressSuggestions.adapter == null) {
            binding.rvAddressSuggestions.adapter = suggestionsAdapter
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Now that isAttachedToWindow is true, a real height can be measured in place of the
        // detached placeholder of 1.
        peekHeight = getBottomSheetPeekHeight()
        viewHeightObserver?.onChanged(peekHeight)
        requestLayout()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    /**
     * Only one observer is kept; a later call replaces the earlier one.
     */
    fun setOnViewHeightChangeObserver(observer: Observer<Int>) {
        this.viewHeightObserver = observer
    }

    override fun bindViewModel(addressesViewModel: AddressesViewModel?) {
        // The base class receives this view's current viewModel, while the visibilities below are
        // read from the argument.
        super.bindViewModel(viewModel)
        setBindingVisibilities(addressesViewModel)
        updateOverlayVisibility()
        // In collapsed isDoFirst mode keyboard handling is turned off: the layout listener is
        // removed and padding cleared.
        if (RepositoriesContainer.getInstance().settingsManager.isDoFirst && this.viewModel.isBottomSheetCollapsed())  {
            bottomSheetController.removeLayoutListener()
            bottomSheetController.clearPadding()
        }
    }

    override fun createTransition(newState: State<*>?, previousState: State<*>?): TransitionAnimator? {
        // && binds tighter than ||, so SwapOriginToDestinationState animates after any previous
        // state, while SwapDestinationToOriginState animates only after an
        // EditIdleAddressStateInterface state.
        return if (newState is SwapOriginToDestinationState ||
            newState is SwapDestinationToOriginState && previousState is EditIdleAddressStateInterface
        ) {
            TransitionAnimator(getSwapAnimator(), null) { (viewModel as AddressesViewModel).onSwapFinished() }
        } else {
            null
        }
    }

    override fun setViewModel(viewModel: MutableLiveData<AddressesViewModel>) {
        super.setViewModel(viewModel)
        binding.run {
            // value!! throws if the LiveData holds no value yet.
            secondaryViewModel = viewModel.value!!.getObservedStateLiveData() as MutableLiveData<IdleStateViewModel>?
            this@PickupDropoffBottomView.subServicesViewModel = (context as FragmentActivity).let {
                ViewModelProvider(it, it.defaultViewModelProviderFactory)
                    .get(SubServicesViewModel::class.java)
            }
            binding.subServicesViewModel = this@PickupDropoffBottomView.subServicesViewModel
            // The hosting activity is the lifecycle owner, so bindings stop when that screen is
            // destroyed.
            lifecycleOwner = context as FragmentActivity
        }
    }

    /**
     * The time container's height h is measured at screen width. The time row then slides from +h
     * up to 0 while the date row slides from -h down to 0, and the favorite icon turns 180
     * degrees, all in 200 ms. For h = 120 px: 120 to 0 and -120 to 0.
     */
    private fun getSwapAnimator(): Animator = binding.timeContainer.run {
        measure(
            MeasureSpec.makeMeasureSpec(screenWidth, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(screenHeight, MeasureSpec.AT_MOST)
        )
        measuredHeight.toFloat().let {
            ObjectAnimator.ofFloat(binding.timeContainer, "translationY", it, 0F) to
                    ObjectAnimator.ofFloat(binding.dateContainer, "translationY", -it, 0F)
        }
    }.let { (toUnbiasedLabel, putUpView) ->
        AnimatorSet().apply {
            duration = 200L
            playTogether(
                putUpView,
                toUnbiasedLabel,
                ObjectAnimator.ofFloat(binding.favoriteIcon, "rotation", 0f, 180f)
            )
        }
    }

    private fun setBindingVisibilities(addressesViewModel: AddressesViewModel?): Unit = with(logger) {
        debug("setBindingVisibilities")
        // A null view model leaves every visibility unchanged.
        addressesViewModel?.let {
            (if ((it.readOnlyOriginAddressVisibility != VISIBLE && it.pickUpBarVisibility != VISIBLE)) GONE else VISIBLE).let { visibility ->
                binding.bottomLayout.visibility = visibility
                debug("readOnlyContainerVisibility $visibility")
            }

            binding.destinationSelector.visibility = it.readOnlyOriginAddressVisibility
            debug("readOnlyOriginAddressVisibility ${it.readOnlyOriginAddressVisibility}")
            binding.readOnlyDestinationAddress.visibility = it.pickUpBarVisibility
            debug("readOnlyDestinationAddressVisibility ${it.pickUpBarVisibility}")
            binding.rlDescribeOrigin.visibility = it.describeOriginAddressVisibility
            binding.rlDescribeDestination.visibility = it.readDescribeDestinationVisibility
            binding.suggestionsFrame.visibility = it.suggestionsProgressVisibility
            binding.llSetOnMap.visibility = it.voiceOverVisibility
            binding.originConfirmButton.visibility = it.originConfirmButtonVisibility
            binding.destinationLayout.visibility = it.expandedViewsVisibility
            // The collapsed top row shows unless the view model reports the sheet expanded.
            binding.llCollapsedTop.visibility = if (it.isBottomSheetExpanded()) GONE else VISIBLE
            binding.spacer.visibility = it.getPlusOneVisibility()
            binding.dateText.visibility = it.getPassengerCountVisibility()
        }
    }

    override fun onSlide(bottomSheet: View, slideOffset: Float) {
        super.onSlide(bottomSheet, slideOffset)
    }

    /**
     * The visibility and arrow updates run for every state; only expanded, dragging and collapsed
     * have their own branches. Settling and other states just record previousState.
     */
    override fun onStateChanged(bottomSheet: View, newState: Int) {
        logger.debug("onBottomSheetStateChanged $newState")
        updateDateAndPassengersVisibility(newState)
        binding.run {
            destinationSelector.onParentBottomSheetStateChanged(newState)
            readOnlyDestinationAddress.onParentBottomSheetStateChanged(newState)
            setBindingVisibilities(viewModel as AddressesViewModel)
            ivBottomSheetStateArrowButton.visibility = if (newState != BottomSheetBehavior.STATE_EXPANDED) VISIBLE else GONE
        }

        when (newState) {
            BottomSheetBehavior.STATE_EXPANDED -> {
                logger.debug("STATE_EXPANDED")
                if (shouldFocusInput) {
                    // With POI enabled the destination input takes focus, otherwise the origin
                    // input.
                    if (viewModel.isPoiEnabled()) {
                        setFocusAndForceKeyboard(binding.tvDestinationInputText)
                    } else {
                        setFocusAndForceKeyboard(binding.tvOriginInputText)
                    }
                    shouldFocusInput = false
                }
                bottomSheetController.reattachLayoutListener()
                TripStateMachine.getInstance().dispatch(
                    Event.Builder(PickupDropoffBottomStateChangedEvent::class.java).setPayload(newState)
                )
                keyboardHidden = false
                // Scroll listeners are replaced on each expansion; the collapsed branch removes
                // them.
                clearScrollListeners()
                binding.addressesViewModel?.value?.let { viewModel ->
                    setPaginationScrollListener(viewModel)
                }
            }

            BottomSheetBehavior.STATE_DRAGGING -> {
                logger.debug("STATE_DRAGGING")
                TripStateMachine.getInstance().dispatch(
                    Event.Builder(PickupDropoffBottomStateChangedEvent::class.java).setPayload(newState)
                )
                // Focus is cleared from both inputs so neither keeps a caret while the sheet
                // moves.
                binding.tvOriginInputText.clearFocus()
                binding.tvDestinationInputText.clearFocus()

                if (!keyboardHidden) {
                    keyboardHidden = true
                    KeyboardUtils.hideKeyboard(context, bottomSheet)
                }
            }

            BottomSheetBehavior.STATE_COLLAPSED -> {
                logger.debug("STATE_COLLAPSED")
                // settled into collapsed: focus an input again on the next expansion
                if (previousState == BottomSheetBehavior.STATE_SETTLING) {
                    shouldFocusInput = true
                }
                keyboardHidden = false
                bottomSheetController.removeLayoutListener()
                // Hiding goes through the destination input's window token whichever input had
                // focus.
                KeyboardUtils.hideKeyboard(context, binding.tvDestinationInputText)
                TripStateMachine.getInstance().dispatch(
                    Event.Builder(PickupDropoffBottomStateChangedEvent::class.java).setPayload(newState)
                )
                bottomSheetController.clearPadding()
                clearScrollListeners()
            }
        }
        // This is recorded last so the next call's collapsed branch sees the state before it:
        // SETTLING then COLLAPSED sets shouldFocusInput, DRAGGING then COLLAPSED does not.
        previousState = newState
    }

    private fun setFocusAndForceKeyboard(view: EditText) {
        view.requestFocus()
        KeyboardUtils.forceShowKeyboard(view, view.context)
    }

    private fun setPaginationScrollListener(addressesViewModel: AddressesViewModel) {
        // bottom
        val layoutManager = binding.rvAddressSuggestions.layoutManager as LinearLayoutManager
        val paginationListener = PoiSuggestionsScrollListener(
            layoutManager,
            addressesViewModel
        )
        binding.rvAddressSuggestions.addOnScrollListener(paginationListener)
        paginationScrollListener = paginationListener

        // top
        val topListener = TrackingScrollListener()
        binding.rvAddressSuggestions.addOnScrollListener(topListener)
        trackingScrollListener = topListener
    }

    @ColorInt
    private fun resolveColor(@ColorRes colorResId: Int): Int {
        return ContextCompat.getColor(context, colorResId)
    }

    /**
     * The cast requires an Activity context; the window is written only when the color actually
     * differs.
     */
    fun setStatusBarColor(@ColorRes colorResId: Int) {
        val window = (context as Activity).window
        val color = resolveColor(colorResId)
        if (window.statusBarColor != color) {
            window.statusBarColor = color
        }
    }

    /**
     * Width is fixed to the screen width and height is capped at the screen height, so the result
     * matches the on-screen size only for views that span the full width. The measured size is
     * replaced by the next real layout pass.
     */
    private fun measureHeight(view: View): Int {
        view.measure(
            MeasureSpec.makeMeasureSpec(screenWidth, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(screenHeight, MeasureSpec.AT_MOST)
        )
        return view.measuredHeight
    }

    private fun updateDateAndPassengersVisibility(state: Int) {
        // Other states leave the container as it was; dragging keeps whatever collapse or expand
        // set last.
        when (state) {
            BottomSheetBehavior.STATE_COLLAPSED -> {
                 binding.dateAndPassengersContainerView.visibility = VISIBLE
            }

            BottomSheetBehavior.STATE_EXPANDED -> {
                 binding.dateAndPassengersContainerView.visibility = GONE
            }
        }
    }

    /**
     * Runs from bindViewModel and on every state the trip state machine emits.
     */
    private fun updateOverlayVisibility() {
        // The overlay text is hidden in zone or when the sheet is expanded, and shown otherwise.
        val showOverlay = when (viewModel.isInZone() || viewModel.isBottomSheetExpanded()) {
            true -> GONE
            false -> VISIBLE
        }
        binding.actionText.visibility = showOverlay
    }

    // Refreshes the overlay each time the trip state machine emits a state
    private class PickupDropOffBottomViewCollector<T>(private val view: PickupDropoffBottomView) : FlowCollector<T> {
        /**
         * The emitted value is ignored; only the arrival of a new state matters.
         */
        override suspend fun emit(value: T) {
            view.updateOverlayVisibility()
        }
    }

    private class TrackingScrollListener : RecyclerView.OnScrollListener()

    private class AccessibilityDelegate : AccessibilityDelegateCompat()

    private fun updateStatusBarMargin(addMargin: Boolean) {
        /**
         * The system status_bar_height dimension is used when its id resolves (id > 0); otherwise
         * 24 dp converted to pixels. With addMargin false the margin is 0.
         */
        val statusBarHeight = if (addMargin) CalculationUtils.dpToPx(context, 24.0f).toInt().let {
            resources.run {
                val resourceId = getIdentifier("status_bar_height", "dimen", "android")
                if (resourceId > 0) {
                    getDimensionPixelSize(resourceId)
                } else {
                    it
                }
            }
        } else {
            0
        }
        (binding.destinationLayout.layoutParams as ViewGroup.MarginLayoutParams).apply {
            // Only the top margin changes; reassigning the params makes the new margin take
            // effect.
            setMargins(leftMargin, statusBarHeight, rightMargin, bottomMargin)
            binding.destinationLayout.layoutParams = this
        }
        logger.debug("calculateTopMargin")
    }

    private fun setupAccessibility() {
        // TalkBack announces the set-on-map row and both inputs as buttons, with set-pickup and
        // set-dropoff descriptions on the inputs.
        AccessibilityUtils.changeTalkBackViewClassNameToButton(binding.llSetOnMap)
        AccessibilityUtils.changeTalkBackViewClassNameToButton(binding.tvDestinationInputText)
        AccessibilityUtils.changeTalkBackViewClassNameToButton(binding.tvOriginInputText)
        binding.tvDestinationInputText.contentDescription = context.getString(R.string.set_dropoff)
        binding.tvOriginInputText.contentDescription = context.getString(R.string.set_pickup)

        ViewCompat.setAccessibilityDelegate(this, AccessibilityDelegate())
    }

    private fun setUpParentDelegates() {
        setUpViewWithParentDelegate(binding.tvOriginInputText)
        setUpViewWithParentDelegate(binding.tvDestinationInputText)
    }

    private fun setUpViewWithParentDelegate(view: CustomEditText) {
        (view.parent.parent as View).apply {
            // Posting defers the hit rect until after layout; measured earlier, the rectangle
            // would still be empty.
            post {
                Rect().let {
                    this.getHitRect(it)
                    // The grandparent's whole hit area forwards touches to the input, so a tap
                    // anywhere on that row lands in the field.
                    this.touchDelegate = TouchDelegate(it, view)
                }
            }
        }
    }

    companion object {
        /**
         * One logger is shared by all instances.
         */
        private val logger = ViaLogger.getLogger(PickupDropoffBottomView::class.java)
    }
}
