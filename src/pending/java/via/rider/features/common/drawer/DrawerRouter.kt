package via.rider.features.common.drawer

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import com.pelvevan.design_system.atom.ExpandedType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import via.rider.activities.multileg.MultilegAnalyticsData
import via.rider.features.home_search_screen.HomeSearchDrawerScreen
import via.rider.features.proposal.ui.ProposalDrawerScreen
import via.rider.features.proposal.ui.ProposalsLoadingDrawerScreen
import via.rider.features.proposal_terms_and_conditions.model.ProposalTermsAndConditionsModel
import via.rider.features.proposal_terms_and_conditions.ui.ProposalTermsAndConditionsDrawerScreen
import via.rider.features.trip_details.ui.DraggableTripDetailsDrawerScreen
import via.rider.infra.logging.ViaLogger

class DrawerRouter {

    private val logger = ViaLogger.getLogger(this::class.java)

    /**
     * Starts as Hidden, so isDrawerVisible() is false until a show method runs.
     */
    private val drawerScreen: MutableStateFlow<DrawerScreen> =
        MutableStateFlow<DrawerScreen>(DrawerScreen.Hidden())

    private val announcementScreen: MutableStateFlow<AnnouncementScreen?> =
        MutableStateFlow<AnnouncementScreen?>(null)

    /**
     * This collector logs only distinct values, because StateFlow drops a value equal to the
     * current one. A screen that is not a data object can still log again when it is re-shown,
     * since each call creates a new instance.
     */
    init {
        drawerScreen
            .onEach {
                logger.info("Switch to drawer screen: $it")
            }
            .launchIn(
                CoroutineScope(Dispatchers.Main.immediate)
            )
    }

    private fun showScreen(screen: DrawerScreen) {
        logger.info("Show drawer screen: $screen")
        drawerScreen.value = screen
    }

    fun getAnnouncementScreen(): StateFlow<AnnouncementScreen?> {
        return announcementScreen
    }

    fun getDrawerScreen(): StateFlow<DrawerScreen> {
        return drawerScreen
    }

    /**
     * Each call creates a new LiveData backed by the flow. Observers get the latest screen when
     * they become active.
     */
    fun getDrawerScreenLiveData(): LiveData<DrawerScreen> {
        return drawerScreen.asLiveData()
    }

    fun hideDrawer() {
        logger.info("Show drawer screen: HIDE")
        // A new Hidden instance is created on every call. Whether repeated hides re-emit depends
        // on how Hidden implements equality.
        drawerScreen.value = DrawerScreen.Hidden()
    }

    fun clearAnnouncementScreen() {
        announcementScreen.value = null
    }

    fun isDrawerVisible(): Boolean {
        return getDrawerScreen().value !is DrawerScreen.Hidden
    }

    fun isDrawerVisibleFlow(): Flow<Boolean> {
        // distinctUntilChanged makes this emit only on a switch between hidden and shown, not on
        // moves from one visible screen to another.
        return getDrawerScreen().map { it !is DrawerScreen.Hidden }.distinctUntilChanged()
    }

    fun showDrawerScreen(screen: DrawerScreen) {
        showScreen(screen)
    }

    fun navigateTo(screen: DrawerScreen) {
        showScreen(screen)
    }

    fun dismiss() {
        hideDrawer()
    }

    /**
     * The returned handle carries no state. Clearing goes through clearAnnouncementScreen(), which
     * also drops any later announcement.
     */
    fun showAnnouncement(announcementScreen: AnnouncementScreen): AnnouncementHandle {
        this.announcementScreen.value = announcementScreen
        return object : AnnouncementHandle {}
    }

    fun showProposalTermsAndConditions(
        proposalTermsAndConditionsModel: ProposalTermsAndConditionsModel,
        onTermsAndConditionsAccepted: () -> Unit,
        onBack: () -> Unit,
    ) {
        showScreen(ProposalTermsAndConditionsDrawerScreen(proposalTermsAndConditionsModel,onTermsAndConditionsAccepted,onBack))
    }

    fun showHomeSearch(initialState: ExpandedType = ExpandedType.Collapsed) {
        showScreen(HomeSearchDrawerScreen(initialState))
    }

    fun showProposal() {
        showScreen(ProposalDrawerScreen())
    }

    fun showProposalsLoading() {
        showScreen(ProposalsLoadingDrawerScreen())
    }

    fun showTripDetailsForMultileg(
        proposalId: String,
        proposalType: String?,
        analyticsData: MultilegAnalyticsData?,
    ) {
        showScreen(
            DraggableTripDetailsDrawerScreen(
                proposalId = proposalId,
                proposalType = proposalType,
                multilegAnalyticsData = analyticsData,
                onBack = { showProposal() }
            )
        )
    }

}
