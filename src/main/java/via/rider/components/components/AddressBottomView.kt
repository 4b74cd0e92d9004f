/*
 * Hosts the address bottom sheet and swaps its content between pickup/dropoff, passenger types,
 * POI selection and manual selection. onBeforeLayout builds the child views and must run before
 * setViewModel, which hands the shared AddressesViewModel live data to each child. switchViewType
 * records the type, shows the matching content and asks the view model to recompute the sheet
 * height. Child height changes come back through updatePeekHeight, which resizes the sheet and
 * publishes the map height. The view also follows a SubServicesViewModel from the trip state
 * machine and reports its bottom size for map layout only while idle and visible.
 */
package via.rider.components.components

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.android.material.bottomsheet.BottomSheetBehavior
import ridewithvia.RMVOnDemand.R
import via.rider.components.components.manualselection.ManualSelectionView
import via.rider.components.passengers.ChangePlusOneTypesView
import via.rider.databinding.AddressBottomLayoutBinding
import via.rider.features.common.use_case.MapHeightPublisher
import via.rider.features.subservices.SubServicesViewModel
import via.rider.infra.logging.ViaLogger
import via.rider.interfaces.BottomSheetStateListener
import via.rider.statemachine.AnimatedVisibility
import via.rider.statemachine.TripStateMachine
import via.rider.statemachine.states.idle.IdleState
import via.rider.statemachine.states.interfaces.SetOnMapInterface
import via.rider.util.findFragmentActivityFromView
import via.rider.viewmodel.AddressesViewModel
import via.smvvm.BaseCustomView
import via.smvvm.dimensions.DimensionType
import via.smvvm.dimensions.ViewDimension

class AddressBottomView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseCustomView<AddressBottomLayoutBinding, AddressesViewModel>(
    context,
    attrs,
    defStyleAttr
), BottomSheetStateListener {

    companion object {
        private val LOGGER = ViaLogger.getLogger(AddressBottomView::class.java)
    }

    private lateinit var pickupDropoffBottomView: PickupDropoffBottomView // Default view of this component
    private var changePlusOneView: ChangePlusOneTypesView? = null
    private lateinit var poiSelectionView: PoiSelectionView
    private lateinit var manualSelectionView: ManualSelectionView
    private var subServicesViewModel: SubServicesViewModel? = null
    /**
     * Held so the observer can be detached and re-attached as the view leaves and rejoins the
     * window.
     */
    private var subServicesLiveData: LiveData<out SubServicesViewModel?>? = null
    /**
     * Caches the latest sub-services view model; it stays null until the live data emits.
     */
    private val subServicesObserver = Observer<SubServicesViewModel?> { subServicesViewModel = it }
    /**
     * Changed only by switchViewType, which setViewType also goes through.
     */
    var currentViewType: ViewType = ViewType.PICKUP_DROPOFF
        private set

    private var isBottomSheetExpanded = false
    private var isPickupDropoffVisible = false
    /**
     * Last peek height accepted by updatePeekHeight; used to drop repeated values and as the
     * starting height when switching back to pickup/dropoff.
     */
    private var currentPeekHeight = 0

    override fun getLayoutResourceId(): Int = R.layout.address_bottom_layout



    /**
     * Includes the sticky bottom view, so it is the full visible height that getDimensions
     * reports.
     */
    val peekHeight: Int
        get() = binding.bottomSheet.peekHeightIncludingStickBottomView

    val bottomSheetState: Int
        get() = binding.bottomSheet.state

    enum class ViewType {
        PICKUP_DROPOFF, CHANGE_PASSENGERS, POI_SELECTION, MANUAL_SELECTION
    }

    /**
     * Forwards every new state to AddressesViewModel and tells sub-services whether the drawer is
     * collapsed; any state other than STATE_COLLAPSED, dragging or settling included, counts as
     * not collapsed.
     */
    override fun onStateChanged(bottomSheet: View, newState: Int) {
        super.onStateChanged(bottomSheet, newState)
        LOGGER.debug("onBottomSheetStateChanged, newState = $newState")
        if (newState == BottomSheetBehavior.STATE_EXPANDED) {
            isBottomSheetExpanded = true
        }
        viewModel?.onBottomSheetStateChanged(newState)
        subServicesViewModel?.setDrawerCollapsed(newState == BottomSheetBehavior.STATE_COLLAPSED)
    }

    /**
     * Reports the real size only when the trip is idle, not in a set-on-map state, and animated
     * visibility is ANIMATE_VISIBLE. Every other case reports a zero-sized bottom dimension, so
     * the map can take the full height. The cast assumes the bound view model is an
     * AddressesViewModel.
     */
    override fun getDimensions(): List<ViewDimension> {
        val currentState = TripStateMachine.getInstance().state
        val animatedVisibility = (viewModel as AddressesViewModel).getAnimatedVisibilityLiveData().value

        return if (currentState is IdleState && currentState !is SetOnMapInterface && animatedVisibility == AnimatedVisibility.ANIMATE_VISIBLE) {
            val width = measuredWidth
            val height = peekHeight
            LOGGER.debug("getDimensions, peekHeight = $currentPeekHeight bottomHeight: $height animatedVisibility: $animatedVisibility")
            mutableListOf(
                ViewDimension(
                    AddressBottomView::class.java,
                    DimensionType.BOTTOM,
                    height,
                    width
                )
            )
        } else {
            mutableListOf(
                ViewDimension(
                    AddressBottomView::class.java,
                    DimensionType.BOTTOM,
                    0,
                    0
                )
            )
        }
    }

    /**
     * Child views must exist before setViewModel runs, since it dereferences the lateinit fields.
     */
    override fun onBeforeLayout() {
        initPickupDropoffView()
        initChangePlusOneView()
        initPoiSelectionView()
        initManualSelectionView()
        binding.bottomSheet.setBottomSheetStateListener(this) // Set this view as the listener of the bottom sheet so we can apply changes on the bottom view.
        // This observation is tied to the process lifecycle owner, not to this view, so it is
        // removed when the view is detached and added again when it is reattached.
        val lifecycleOwner = ProcessLifecycleOwner.get()
        // The previous live data is unobserved before the new one is stored, so repeated layout
        // passes do not stack observers.
        TripStateMachine.getInstance().getViewModelLiveData(
            this.findFragmentActivityFromView(),
            SubServicesViewModel::class.java
        ).also { data ->
            subServicesLiveData?.removeObserver(subServicesObserver)
            subServicesLiveData = data
            data.observe(lifecycleOwner, subServicesObserver)
        }
    }

    /**
     * Initializes the default view of this component.
     */
    private fun initPickupDropoffView() {
        pickupDropoffBottomView = PickupDropoffBottomView(context)
        // The height this view reports drives the sheet's peek height.
        pickupDropoffBottomView.setOnViewHeightChangeObserver {
            updatePeekHeight(it.toInt())
        }
    }

    /**
     * Initializes the passenger types view.
     */
    private fun initChangePlusOneView() {
        changePlusOneView = binding.changePlusOneTypesView
        // Reacts only while the passenger view is visible. Its own peek height sets both the
        // sheet's peek and the view's layout height; 480 sets both to 480. A peek of 0 leaves the
        // sheet's peek unchanged but still sets the layout height to 0.
        changePlusOneView?.setOnViewHeightChangeObserver { newHeight ->
            if (changePlusOneView?.visibility == View.VISIBLE) {
                val peekHeight = changePlusOneView?.bottomSheetPeekHeight ?: 0
                if (peekHeight > 0) {
                    binding.bottomSheet.setPeekHeight(peekHeight)
                }
                val layoutParams = changePlusOneView?.layoutParams
                LOGGER.debug("ChangePlusOneTypesView, peekHeight = $peekHeight, layoutParams.height ${layoutParams?.height} mScreenHeight: $screenHeight")
                layoutParams?.height = peekHeight
                changePlusOneView?.run {
                    this.layoutParams = layoutParams
                    requestLayout()
                }
                (this.viewModel as AddressesViewModel).updateBottomSheetHeight()
            }
        }
    }

    private fun initPoiSelectionView() {
        poiSelectionView = PoiSelectionView(context)
        poiSelectionView.setOnViewHeightChangeObserver {
            updatePeekHeight(it.toInt())
        }
    }

    private fun initManualSelectionView() {
        manualSelectionView = ManualSelectionView(context)
    }

    /**
     * Public entry point that always targets STATE_COLLAPSED.
     */
    fun setViewType(viewType: ViewType) {
        switchViewType(viewType, BottomSheetBehavior.STATE_COLLAPSED)
    }

    /**
     * Only records the value; it does not resize the sheet.
     */
    private fun setPeekHeight(peekHeight: Int) {
        LOGGER.debug("setPeekHeight, peekHeight = $peekHeight")
        currentPeekHeight = peekHeight
    }

    /**
     * Ignores zero, negative and unchanged heights, so repeated callbacks with the same size do no
     * work. With currentPeekHeight at 300, a callback of 300 is dropped. A callback of 420 resizes
     * the sheet, records 420, marks it expanded and publishes 420 as the map height.
     */
    private fun updatePeekHeight(peekHeight: Int) {
        val shouldUpdatePeekHeight = peekHeight > 0 && peekHeight != currentPeekHeight
        if (shouldUpdatePeekHeight) {
            LOGGER.debug("updatePeekHeight peekHeight = $peekHeight")
            binding.bottomSheet.setPeekHeight(peekHeight)
            setPeekHeight(peekHeight)
            isBottomSheetExpanded = true
            MapHeightPublisher.publishMapHeight(peekHeight)
        }
    }

    fun showPickupDropoffInBottomSheet(initPeekHeight: Int? = null, initTargetState: Int? = 4) {

    }

    /**
     * Does nothing while the passenger view is null, as it is after detach.
     */
    fun resetChangePlusOneTypes() {
        changePlusOneView?.reset()
    }

    /**
     * The UI is refreshed first so the peek height reflects current data; a non-positive peek
     * skips showing it entirely. The sheet is then locked in place: not draggable, hideable or
     * cancelable, transparent, with no handle and no dimming.
     */
    private fun showPoiSelectionInBottomSheet() {
        poiSelectionView.updateUI()
        val peekHeight = poiSelectionView.getBottomSheetPeekHeight()
        LOGGER.debug("showPoiSelectionViewInBottomSheet, peekHeight = $peekHeight")
        if (peekHeight > 0) {
            binding.bottomSheet.apply {
                showView(
                    poiSelectionView,
                    null,
                    peekHeight,
                    false,
                    4,
                    4,
                    false
                )
                    .setDraggable(false)
                    .setBackgroundColorRes(R.color.transparent)
                    .resetStickBottomView()
                    .setTargetState(5)
                    .setHideable(false)
                    .setDimBackground(false)
                    .setCancelable(false)
                    .setShowHandle(false)
            }
        }
    }

    /**
     * Follows the same steps as POI selection, except that the sheet is hideable, dims the
     * background and keeps its default background color.
     */
    private fun showManualSelectionInBottomSheet() {
        manualSelectionView.refreshForState()
        val peekHeight = manualSelectionView.bottomSheetPeekHeight
        LOGGER.debug("showManualSelectionViewInBottomSheet, peekHeight = $peekHeight")
        if (peekHeight > 0) {
            binding.bottomSheet.apply {
                showView(
                    manualSelectionView,
                    null,
                    peekHeight,
                    false,
                    4,
                    4,
                    false
                )
                    .setDraggable(false)
                    .resetStickBottomView()
                    .setTargetState(5)
                    .setHideable(true)
                    .setDimBackground(true)
                    .setCancelable(false)
                    .setShowHandle(false)
            }
        }
    }

    /**
     * Shows the default content as soon as a view model is bound while the type is still
     * pickup/dropoff.
     */
    override fun onViewModelBound(viewModel: AddressesViewModel?) {
        super.onViewModelBound(viewModel)

        if (currentViewType == ViewType.PICKUP_DROPOFF) {
            showPickupDropoffInBottomSheet()
        }
    }

    /**
     * The type is stored before dispatching so currentViewType matches what is shown. targetState
     * is passed on only for pickup/dropoff; the other types use their fixed sheet settings.
     */
    fun switchViewType(viewType: ViewType, targetState: Int) {
        this.currentViewType = viewType
        when (viewType) {
            ViewType.CHANGE_PASSENGERS -> {
                showChangePlusOneView()
            }

            ViewType.PICKUP_DROPOFF -> {
                isPickupDropoffVisible = false
                // Pickup/dropoff reopens at the last accepted peek height.
                val peekHeight = currentPeekHeight
                showPickupDropoffInBottomSheet(peekHeight, targetState)
            }

            ViewType.POI_SELECTION -> {
                showPoiSelectionInBottomSheet()
            }

            ViewType.MANUAL_SELECTION -> {
                showManualSelectionInBottomSheet()
            }
        }
        (viewModel as AddressesViewModel).updateBottomSheetHeight()
    }

    // Hides the bottom sheet and brings up the passenger types view instead
    private fun showChangePlusOneView() {
        binding.bottomSheet.visibility = View.GONE
        binding.changePlusOneTypesView.show()
        binding.changePlusOneTypesView.refresh()
    }

    /**
     * Binds the live data straight to the layout binding for its data-binding expressions.
     */
    override fun onViewModelAttached(viewModel: MutableLiveData<AddressesViewModel>?) {
        binding.setViewModel(viewModel)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Restores the observation that onDetachedFromWindow removed; before onBeforeLayout has
        // run, the field is null and nothing is observed.
        subServicesLiveData?.observe(ProcessLifecycleOwner.get(), subServicesObserver)
    }

    override fun onDetachedFromWindow() {
        // The passenger view reference is dropped on detach, so calls that use it do nothing until
        // onBeforeLayout sets it again.
        changePlusOneView = null
        subServicesLiveData?.removeObserver(subServicesObserver)
        super.onDetachedFromWindow()
    }

    /**
     * Relies on onBeforeLayout having created the lateinit child views; if it has not run, Kotlin
     * throws UninitializedPropertyAccessException here.
     */
    override fun setViewModel(viewModel: MutableLiveData<AddressesViewModel>) {
        super.setViewModel(viewModel)
        pickupDropoffBottomView.setViewModel(viewModel)
        changePlusOneView?.setViewModel(viewModel)
        poiSelectionView.setViewModel(viewModel)
        manualSelectionView.setViewModel(viewModel)

    }
}
