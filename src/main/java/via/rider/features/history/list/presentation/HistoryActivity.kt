/*
 * Shows the rider's paged payment and ride history in a RecyclerView, driven by the LiveData state
 * of HistoryListViewModel. onCreate inflates the binding, builds the adapter, observes the state
 * and asks for the first page. Each state goes through onViewModelDataStateChanged, which switches
 * the progress spinner, the empty container and a status message. A Ready state adds items, and a
 * page of at least 30 sets hasMorePages and attaches a load-more listener once; that listener asks
 * the view model for more until a shorter page arrives. Picking an event requests its details, and
 * a Ready state that carries a details entity opens the details screen.
 */
package via.rider.features.history.list.presentation

import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import androidx.activity.viewModels
import androidx.core.view.isVisible
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import ridewithvia.RMVOnDemand.R
import via.rider.databinding.ActivityHistoryBinding
import via.rider.features.history.GetHistoryEventLogoInfoUseCase
import via.rider.features.history.details.RideHistoryDetailsActivity
import via.rider.features.history.list.adapter.HistoryAdapter
import via.rider.features.history.list.adapter.HistoryAdapter.LoadMoreListener
import via.rider.features.history.list.adapter.PaymentEventCallback
import via.rider.features.history.list.domain.RideHistoryDetailsEntity
import via.rider.frontend.entity.history.PaymentEvent
import via.rider.infra.logging.ViaLogger
import via.rider.infra.utils.AccessibilityUtils
import via.rider.infra.utils.ActivityUtil
import via.rider.infra.utils.ConnectivityUtils

@AndroidEntryPoint
class HistoryActivity: BaseHistoryActivity(), PaymentEventCallback {
    @Inject
    lateinit var getHistoryEventLogoInfoUseCase: GetHistoryEventLogoInfoUseCase

    companion object {
        private val LOGGER = ViaLogger.getLogger(HistoryActivity::class.java)

        /**
         * Takes the activity as a parameter instead of capturing it, and reads the binding only
         * when it runs, 500 ms after showMessage scheduled it.
         */
        private fun announceMessage(activity: HistoryActivity, message: String) {
            activity.mHistoryActivityBinding.messageText.announceForAccessibility(message)
        }

        /**
         * Runs from the adapter's load-more listener. After a short last page it only clears the
         * adapter's loading-more indicator and requests nothing.
         */
        private fun loadMore(activity: HistoryActivity) {
            LOGGER.debug("load more")
            if (activity.hasMorePages) {
                activity.viewModel.loadRideHistoryList()
            } else {
                activity.mAdapter.setLoadingMore(false)
            }
        }

        /**
         * The tapped view is not used; the loading text is shown first, then the list is requested
         * again.
         */
        private fun onRetryClick(activity: HistoryActivity, view: View) {
            val loadingMessage = activity.resources.getString(R.string.history_loading)
            activity.showMessage(loadingMessage)
            activity.viewModel.loadRideHistoryList()
        }
    }
    private lateinit var mAdapter: HistoryAdapter
    private var loadMoreListener: LoadMoreListener? = null
    private lateinit var mHistoryActivityBinding: ActivityHistoryBinding
    /**
     * Written only by showRideHistory from the size of the latest page, and read by loadMore.
     */
    private var hasMorePages = false

    private val viewModel: HistoryListViewModel by viewModels()

    /**
     * The rotate animation restarts on every call with true; clearAnimation on hide stops it.
     */
    private fun setProgressVisible(visible: Boolean) = mHistoryActivityBinding.apply {
        progressLayout.visibility = if (visible) View.VISIBLE else View.GONE

        if (visible) {
            progressLayout.startAnimation(AnimationUtils.loadAnimation(this@HistoryActivity, R.anim.rotate))
        } else {
            progressLayout.clearAnimation()
        }
    }

    /**
     * A details entity is handled first, so the details screen opens even when no new items came.
     * If both the page and the adapter are empty, it returns early, and hasMorePages and the
     * loading-more flag keep their old values.
     */
    private fun showRideHistory(
        newItems: List<PaymentEvent>,
        rideHistoryDetailsEntity: RideHistoryDetailsEntity?
    ) {
        setProgressVisible(false)

        rideHistoryDetailsEntity?.let {
            mHistoryActivityBinding.historyEmptyContainer.isVisible = false
            RideHistoryDetailsActivity.startForHistory(this, rideHistoryDetailsEntity.paymentEvent, rideHistoryDetailsEntity.rideHistoryDetails, false)
        }

        if (newItems.isEmpty() && mAdapter.itemCount == 0) {
            setEmptyStateVisible(true)
            return
        }
        mAdapter.addEvents(newItems)
        // a full page of 30 items means more may be loaded
        if (!newItems.isEmpty() && newItems.size >= 30) {
            hasMorePages = true
            attachLoadMoreListener()
        } else {
            hasMorePages = false
        }
        // state updated, inform the user
        val itemCount = mHistoryActivityBinding.historyRecyclerView.adapter!!.itemCount
        setEmptyStateVisible(itemCount == 0)
        setProgressVisible(false)
        mAdapter.setLoadingMore(false)
    }

    /**
     * Null states are ignored. In each branch setEmptyStateVisible writes its own connectivity
     * text first, so the showMessage that follows decides the final text. For an error with an
     * empty message, the state's isConnected flag picks the welcome or the no-internet string.
     */
    private fun onViewModelDataStateChanged(rideHistoryListState: RideHistoryListState?) {
        if(rideHistoryListState == null) return
        if (rideHistoryListState is RideHistoryListState.Error) {
            setEmptyStateVisible(true)

            if (rideHistoryListState.errorMessage.isNotEmpty()) {
                showMessage(rideHistoryListState.errorMessage)
            } else {
                val connectionErrorTextResId = if (rideHistoryListState.isConnected) R.string.history_empty_welcome else R.string.history_no_internet_error
                val errorText = resources.getString(connectionErrorTextResId)
                showMessage(errorText)
            }
            setProgressVisible(false)
        } else if (rideHistoryListState is RideHistoryListState.Loading) {
            // The empty container is shown only while no items have been aggregated yet.
            setEmptyStateVisible(rideHistoryListState.aggregatedItems.isEmpty())

            val loadingText = resources.getString(R.string.history_loading)
            showMessage(loadingText)

            setProgressVisible(true)
        } else if (rideHistoryListState is RideHistoryListState.RideHistoryListStateReady) {
            showRideHistory(rideHistoryListState.newItems, rideHistoryListState.rideHistoryDetailsEntity)
        }
    }

    /**
     * With a screen reader on, the same text is also announced 500 ms later on the main thread.
     */
    private fun showMessage(message: String) {
        mHistoryActivityBinding.messageText.text = message
        if (AccessibilityUtils.isVoiceOverEnabled()) {
            // also announce the text to the screen reader after a delay
            ActivityUtil.scheduleOnMainThread({ announceMessage(this, message) }, 500L)
        }
    }

    /**
     * Attaches the listener at most once; later full pages find the field set and do nothing.
     */
    private fun attachLoadMoreListener() {
        if (loadMoreListener == null) {
            loadMoreListener = LoadMoreListener { loadMore(this) }
            mAdapter.setLoadMoreListener(loadMoreListener)
        }
    }

    /**
     * Swaps the list and the empty container, and sets a new retry click listener each time. It
     * always writes a connectivity-based message, even when hiding the container, so a caller that
     * wants other text must call showMessage afterwards.
     */
    private fun setEmptyStateVisible(visible: Boolean) = mHistoryActivityBinding.apply {
        historyRecyclerView.visibility = if (visible) View.GONE else View.VISIBLE
        historyEmptyContainer.visibility = if (visible) View.VISIBLE else View.GONE

        historyEmptyContainer.setOnClickListener { onRetryClick(this@HistoryActivity, it) }

        val connectionErrorTextResId = if (ConnectivityUtils.isConnected(this@HistoryActivity)) R.string.history_empty_welcome else R.string.history_no_internet_error
        val errorText = getString(connectionErrorTextResId)
        showMessage(errorText)
    }

    override fun getNavigationIconRes(): Int = R.drawable.ic_back_arrow

    // No menu; the content is set from the binding in onCreate.
    override fun getContentLayoutRes(): Int = 0

    override fun getToolbarId(): Int = R.id.toolbar

    override fun getToolbarTitleText(): String = "via.rider.repository.HISTORY_TOOLBAR_TITLE"

    override fun onPaymentEventSelected(paymentEvent: PaymentEvent) {
        // An event without ride details is not fetched, so no state would hide the progress again.
        if (paymentEvent.rideHistoryDetails != null) setProgressVisible(true)
        viewModel.getRideHistoryDetails(paymentEvent)
    }

    /**
     * Called when the activity is starting.
     *
     * @param savedInstanceState The Activity's previous state.
     */
    protected override fun onCreate(savedInstanceState: Bundle?) {
        // The binding must be inflated before anything uses mHistoryActivityBinding. The adapter
        // is set before observing, so the non-null assertion on the RecyclerView's adapter in
        // showRideHistory holds for the first state.
        super.onCreate(savedInstanceState)
        mHistoryActivityBinding = ActivityHistoryBinding.inflate(layoutInflater)
        setContentView(mHistoryActivityBinding.root)
        setupToolbar()
        val historyRecyclerView = mHistoryActivityBinding.historyRecyclerView
        historyRecyclerView.setHasFixedSize(true)
        // Starts from an empty list. Passing this as the PaymentEventCallback routes selections
        // back to onPaymentEventSelected.
        mAdapter = HistoryAdapter(
            ArrayList<PaymentEvent?>(),
            this,
            getHistoryEventLogoInfoUseCase
        )
        historyRecyclerView.adapter = mAdapter
        // The observer is tied to this activity's lifecycle, and the load after it fills the list
        // for the first time.
        viewModel.getRideHistoryState().observe(this, ::onViewModelDataStateChanged)
        viewModel.loadRideHistoryList()
    }
}
