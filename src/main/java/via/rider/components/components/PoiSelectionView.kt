/*
 * Shows the details of the POI picked on the map and lets the rider choose it as origin or
 * destination. Each marker emitted by PoiViewModel starts loadPoi. Its success observer stores the
 * entity in the IdleState payload (the origin slot in SetOriginState, the destination slot
 * otherwise), then calls updateUI, which reads the entity back from that same slot. The isLoading
 * flag chooses between the spinner and the details, and every updateUI reports the measured peek
 * height to the registered height observer. A failed load shows a server-error dialog instead.
 */
package via.rider.components.components

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import ridewithvia.RMVOnDemand.R
import via.rider.activities.GenericWebViewActivity
import via.rider.analytics.logs.trip.publictransport.PoiDetailsImpressionAnalyticsLog
import via.rider.analytics.logs.trip.publictransport.PoiViewType
import via.rider.databinding.PoiSelectionBinding
import via.rider.features.accessible_poi.viewmodel.StationAccessibilityViewModel
import via.rider.features.dialog.DialogManagerProvider
import via.rider.features.dialog.models.ActionDialog
import via.rider.features.poi.analytics.PoiAction
import via.rider.features.poi.analytics.PoiDetailsClickAnalyticsLog
import via.rider.features.poi.viewmodel.PoiViewModel
import via.rider.infra.logging.ViaLogger
import via.rider.infra.R as InfraR
import via.rider.repository.entities.PoiEntity
import via.rider.statemachine.TripStateMachine
import via.rider.statemachine.events.map.ClickDismissPoiSelectionAnimationFinishedEvent
import via.rider.statemachine.states.idle.IdleState
import via.rider.statemachine.states.idle.SetOriginState
import via.rider.statemachine.viewaction.StartActivityAction
import via.rider.util.UrlValidator
import via.rider.viewmodel.AddressesViewModel
import via.smvvm.BaseCustomView
import via.smvvm.UiAction
import via.statemachine.Event

class PoiSelectionView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    BaseCustomView<PoiSelectionBinding, AddressesViewModel>(context, attrs, defStyleAttr) {

    /**
     * Both view models come from the activity's ViewModelProvider, so they are the activity-scoped
     * instances shared with anything else in that activity; the cast throws if the context is not
     * a FragmentActivity.
     */
    private val poiViewModel = ViewModelProvider(context as FragmentActivity)[PoiViewModel::class.java]
    private val accessiblePoiViewModel = ViewModelProvider(context as FragmentActivity)[StationAccessibilityViewModel::class.java]
    /**
     * Starts true so updateUI shows the spinner until the first POI arrives; only onPoiLoaded
     * clears it.
     */
    private var isLoading = true

    init {
        binding.accessiblePoiViewModel = accessiblePoiViewModel
        binding.poiViewModel = poiViewModel
        binding.lifecycleOwner = context as FragmentActivity
        (context as FragmentActivity).lifecycleScope.launch {
            // A null marker is ignored, so the view keeps whatever it last showed.
            poiViewModel.getSelectedMarkerFlow().collect { value ->
                value?.let { poi ->
                    poi.id.let { uuid ->
                        loadPoi(uuid)
                    }
                }
            }
        }
        context.lifecycleScope.launch {
            // The earlier cast smart-casts context to FragmentActivity here. The emitted flag
            // enables or disables the select button, so a POI outside the valid zone is shown but
            // cannot be chosen.
            poiViewModel.getPoiSelectedFlow().collect { isPoiInValidZone ->
                logger.debug("isPoiInValidZoneFlow: $isPoiInValidZone")
                binding.poiSelectButton.isEnabled = isPoiInValidZone
            }
        }
    }

    companion object {
        private val logger = ViaLogger.getLogger(PoiSelectionView::class.java)

        /**
         * Only a URL that passes UrlValidator is logged as a website visit and opened, by posting
         * a start-activity action through the view model with a WebViewIntent; any other URL just
         * produces a warning.
         */
        private fun openWebsite(url: String?, poiEntity: PoiEntity, poiSelectionView: PoiSelectionView, title:String?, view: View) {
            if (UrlValidator.isValid(url)) {
                PoiDetailsClickAnalyticsLog(poiEntity, PoiAction.VISIT_WEBSITE.analyticsName).send()
                val uiAction = UiAction<StartActivityAction>(
                    "start_activity",
                    StartActivityAction(
                        WebViewIntent(url, title, poiSelectionView, poiSelectionView.context, GenericWebViewActivity::class.java),
                        19
                    )
                )
                poiSelectionView.viewModel.postUiAction(uiAction)
            } else {
                logger.warning("Couldn't open link, url is invalid: $url")
            }
        }

        /**
         * Records the info click together with whether the origin is being chosen, then hands
         * accessibilityURL to whatever app handles ACTION_VIEW for it.
         */
        private fun openAccessibilityLink(poiSelectionView: PoiSelectionView, poiEntity: PoiEntity, view: View) {
            poiSelectionView.accessiblePoiViewModel.trackInfoClick(poiEntity, poiSelectionView.isOriginSelection())
            val webpage: Uri = Uri.parse(poiEntity.accessibilityURL)
            val intent = Intent(Intent.ACTION_VIEW, webpage)
            poiSelectionView.context.startActivity(intent)
        }
    }

    /**
     * isLoading is set before the request so an updateUI during the request shows the spinner;
     * each request gets newly created observers.
     */
    private fun loadPoi(uuid: String) {
        isLoading = true
        poiViewModel.getPoiDetails(uuid, getPoiEntityObserver(), getPoiEntityErrorObserver())
    }

    /**
     * Precondition: the current state is an IdleState whose slot for this mode was filled by
     * setPoiEntity; otherwise the cast or the !! throws.
     */
    private fun getPoiEntity(): PoiEntity {
        val payload = (viewModel.currentState as IdleState).payload
        return if (this.isOriginSelection()) {
            payload.originPoiEntity!!
        } else {
            payload.destinationPoiEntity!!
        }
    }

    /**
     * Order matters: the entity is stored before isLoading is cleared, because updateUI reads it
     * back through getPoiEntity.
     */
    private fun onPoiLoaded(poiEntity: PoiEntity) {
        setPoiEntity(poiEntity)
        isLoading = false
        updateUI()
    }

    /**
     * Shows the same generic server-error text whatever the exception is; OK dispatches the
     * dismiss event to the trip state machine and clears the selected marker.
     */
    private fun showErrorDialog(exception: Exception) {
        val text = context.getString(InfraR.string.error_server)
        DialogManagerProvider.from(context).enqueueDialog(
            ActionDialog(
                "ride_cancellation_dialog",
                message = text,
                primaryButtonText = context.getString(R.string.ok),
                onPrimaryButtonClick = {
                    TripStateMachine.getInstance()
                        .dispatch(Event.Builder(ClickDismissPoiSelectionAnimationFinishedEvent::class.java))
                    poiViewModel.cleanSelectedPoiMarker()
                },
            )
        )
    }

    /**
     * A null entity is ignored, which leaves isLoading true and the spinner showing.
     */
    private fun getPoiEntityObserver(): Observer<PoiEntity?> =
        Observer { poiEntity ->
            poiEntity?.let { onPoiLoaded(it) }
        }

    private fun getPoiEntityErrorObserver(): Observer<Exception> =
        Observer { exception ->
            showErrorDialog(exception)
        }

    /**
     * Writes to the same payload slot that getPoiEntity reads, chosen by isOriginSelection.
     */
    private fun setPoiEntity(poiEntity: PoiEntity) {
        val payload = (this.viewModel.currentState as IdleState).payload
        if (isOriginSelection()) {
            payload.originPoiEntity = poiEntity
        } else {
            payload.destinationPoiEntity = poiEntity
        }
    }

    /**
     * The width is fixed to the screen width and the height is offered at most the screen height,
     * so the result stays within screenHeight for a view that honours AT_MOST.
     */
    private fun measureViewHeight(view: View): Int {
        view.measure(
            View.MeasureSpec.makeMeasureSpec(this.screenWidth, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(this.screenHeight, View.MeasureSpec.AT_MOST)
        )
        return view.measuredHeight
    }

    /**
     * Holds a single observer; setOnViewHeightChangeObserver replaces any earlier one, and while
     * it is null no height is reported.
     */
    private var heightChangeObserver: Observer<Int>? = null // notified with the new peek height

    /**
     * Any state other than SetOriginState counts as choosing the destination.
     */
    private fun isOriginSelection(): Boolean {
        return viewModel.currentState is SetOriginState
    }

    fun getBottomSheetPeekHeight(): Int {
        return measureViewHeight(binding.poiSelectionMain)
    }

    override fun getLayoutResourceId(): Int {
        return R.layout.poi_selection_layout
    }

    override fun onViewModelAttached(mutableLiveData: MutableLiveData<AddressesViewModel>) {
        binding.viewModel = mutableLiveData
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Reports the peek height as measured at attach time, then asks for a new layout pass.
        heightChangeObserver?.onChanged(getBottomSheetPeekHeight())
        requestLayout()
    }

    override fun onDetachedFromWindow() {
        // Going back to loading means a later updateUI shows the spinner until a new POI load
        // completes.
        isLoading = true
        super.onDetachedFromWindow()
    }

    fun setOnViewHeightChangeObserver(observer: Observer<Int>) {
        heightChangeObserver = observer
    }

    /**
     * Shows the spinner or the details according to isLoading; both paths end by reporting the new
     * peek height.
     */
    fun updateUI() {
        if (isLoading) {
            binding.poiDetailsContainer.visibility = View.GONE
            binding.poiLoadingView.visibility = View.VISIBLE
            // playAnimation() and cancelAnimation() on the loading view are called on entering and
            // leaving the loading state.
            binding.poiLoadingView.playAnimation()
        } else {
            val poiEntity = getPoiEntity()
            binding.poiLoadingView.cancelAnimation()
            binding.poiLoadingView.visibility = View.GONE
            binding.poiDetailsContainer.visibility = View.VISIBLE

            // An impression is sent on every updateUI call that shows loaded details, so repeated
            // calls send repeated events.
            PoiDetailsImpressionAnalyticsLog(
                poiEntity = poiEntity,
                poiViewType = PoiViewType.Static,
                tripState = TripStateMachine.getInstance().state
            ).send()

            // POI TYPE

            binding.poiType.text = poiEntity.poiTypeConfiguration?.typeNameLocalized

            // TITLE

            binding.poiTitle.text = poiEntity.title

            // DESCRIPTION

            val description = poiEntity.description
            // A null or empty description hides its whole container instead of showing empty text.
            if (description.isNullOrEmpty()) {
                binding.poiDescriptionContainer.visibility = View.GONE
            } else {
                binding.poiDescriptionContainer.visibility = View.VISIBLE
                binding.poiDescription.setText(poiEntity.description)
            }

            // ACCESSIBILITY
            accessiblePoiViewModel.updateStatus(poiEntity)

            // The listener is bound again on each update, so a click uses the entity shown now.
            binding.poiAccessibilityButton.setOnClickListener { view -> openAccessibilityLink(this, poiEntity, view) }

            // LINK

            val linkButtonUrl = poiEntity.linkUrl
            val linkButtonTitle = poiEntity.linkTitle

            // The select button's margins depend on whether the link button is shown; the params
            // are edited in place and assigned back at the end.
            val layoutParams = binding.poiSelectButton.layoutParams as ViewGroup.MarginLayoutParams

            // With a link URL, the button shows linkTitle, or the default string when that is
            // empty. For example, a URL with no title gives a button labelled with
            // poi_info_link_button_title and a top gap of spacer_18 above the select button.
            if (!TextUtils.isEmpty(linkButtonUrl)) {
                val buttonText = resources.getString(R.string.poi_info_link_button_title)
                if (TextUtils.isEmpty(linkButtonTitle)) {
                    binding.poiLinkButton.text = buttonText
                } else {
                    binding.poiLinkButton.text = linkButtonTitle
                }

                binding.poiLinkButton.setOnClickListener { view -> openWebsite(linkButtonUrl, poiEntity, this, linkButtonTitle, view) }
                binding.poiLinkButton.visibility = View.VISIBLE

                // With the link visible, spacer_18 goes above the select button and spacer_32
                // below it.
                layoutParams.setMargins(
                    0,
                    resources.getDimensionPixelOffset(R.dimen.spacer_18),
                    0,
                    resources.getDimensionPixelOffset(R.dimen.spacer_32)
                )
            } else {
                binding.poiLinkButton.visibility = View.GONE
                // With no link, the gap above the select button grows to spacer_32, the same as
                // below.
                layoutParams.setMargins(
                    0,
                    resources.getDimensionPixelOffset(R.dimen.spacer_32),
                    0,
                    resources.getDimensionPixelOffset(R.dimen.spacer_32)
                )
            }

            // Assigning the params back makes the changed margins take effect.
            binding.poiSelectButton.layoutParams = layoutParams
        }

        // report the new peek height
        heightChangeObserver?.onChanged(getBottomSheetPeekHeight())
    }

}
