/*
 * Tracks which screen the bottom drawer shows as one state flow, with a separate nullable flow for
 * an announcement and a bounded history for going back. Every show call passes through showScreen,
 * which saves the screen being replaced on the back stack before setting the new one. hideDrawer
 * resets to Hidden and empties the history, and popBackStack restores the last saved screen or
 * hides the drawer. The getters and aliases all return the same underlying flow, so collectors of
 * any of them see the same values.
 */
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
     * Starts at Hidden, so a new router shows no drawer and isDrawerVisible returns false.
     */
    private val mutableDrawerScreen: MutableStateFlow<DrawerScreen> =
        MutableStateFlow<DrawerScreen>(DrawerScreen.Hidden())

    /**
     * The screens shown before the current one, most recent last, for [popBackStack].
     */
    private val backStack = ArrayDeque<DrawerScreen>()

    private val announcementScreen: MutableStateFlow<AnnouncementScreen?> =
        MutableStateFlow<AnnouncementScreen?>(null)

    /**
     * Logs every value the flow emits, including the initial Hidden; the scope is not kept, so
     * nothing in this class stops this collection.
     */
    init {
        mutableDrawerScreen
            .onEach {
                logger.info("Switch to drawer screen: $it")
            }
            .launchIn(
                CoroutineScope(Dispatchers.Main.immediate)
            )
    }

    private fun showScreen(screen: DrawerScreen) {
        logger.info("Show drawer screen: $screen")
        val current = mutableDrawerScreen.value
        // Hidden is never saved, so going back cannot land on an empty drawer. Showing a screen
        // equal to the current one adds no entry, just as the StateFlow emits nothing for an equal
        // value.
        if (current !is DrawerScreen.Hidden && current != screen) {
            backStack.addLast(current)
            // Drops the oldest entry once more than 10 are saved: on the 11th push, the first
            // saved screen is lost.
            if (backStack.size > MAX_BACK_STACK_SIZE) backStack.removeFirst()
        }
        mutableDrawerScreen.value = screen
    }

    /**
     * The shown screen, as a flow. The same flow as [getDrawerScreen], [currentScreen] and
     * [currentScreenFlow].
     */
    @get:JvmName("drawerScreenFlow")
    val drawerScreen: StateFlow<DrawerScreen>
        get() = mutableDrawerScreen

    /** The same flow as [drawerScreen]. */
    @get:JvmName("currentScreenState")
    val currentScreen: StateFlow<DrawerScreen>
        get() = mutableDrawerScreen

    /** The same flow as [drawerScreen]. */
    val currentScreenFlow: StateFlow<DrawerScreen>
        get() = mutableDrawerScreen

    /** The same flow as [drawerScreen]. */
    fun getCurrentScreen(): StateFlow<DrawerScreen> = mutableDrawerScreen

    fun getAnnouncementScreen(): StateFlow<AnnouncementScreen?> {
        return announcementScreen
    }

    fun getDrawerScreen(): StateFlow<DrawerScreen> {
        return mutableDrawerScreen
    }

    /**
     * asLiveData builds a new LiveData on each call, which collects the flow only while it has
     * active observers.
     */
    fun getDrawerScreenLiveData(): LiveData<DrawerScreen> {
        return mutableDrawerScreen.asLiveData()
    }

    fun hideDrawer() {
        logger.info("Show drawer screen: HIDE")
        mutableDrawerScreen.value = DrawerScreen.Hidden()
        // Because the history is emptied, popBackStack after hiding and then showing one screen
        // hides the drawer again instead of returning to screens from before the hide.
        backStack.clear()
    }

    /** The same as [hideDrawer]. */
    fun hide() {
        hideDrawer()
    }

    /**
     * Shows the screen shown before the current one, or hides the drawer when there is none.
     */
    fun popBackStack() {
        // The restored screen is set directly rather than through showScreen, so the screen being
        // left is not saved and repeated calls only move backward.
        val previous = backStack.removeLastOrNull()
        if (previous == null) {
            hideDrawer()
        } else {
            logger.info("Back to drawer screen: $previous")
            mutableDrawerScreen.value = previous
        }
    }

    fun clearAnnouncementScreen() {
        announcementScreen.value = null
    }

    fun isDrawerVisible(): Boolean {
        return getDrawerScreen().value !is DrawerScreen.Hidden
    }

    /**
     * While a drawer is shown, the drawer decides how much of the map stays visible.
     */
    fun isDrawerMode(): Boolean = isDrawerVisible()

    fun isDrawerVisibleFlow(): Flow<Boolean> {
        // distinctUntilChanged means switching between two visible screens emits nothing; only
        // changes between Hidden and visible are emitted.
        return getDrawerScreen().map { it !is DrawerScreen.Hidden }.distinctUntilChanged()
    }

    /** The same as [isDrawerVisibleFlow]. */
    fun getDrawerVisibilityFlow(): Flow<Boolean> = isDrawerVisibleFlow()

    fun showDrawerScreen(screen: DrawerScreen) {
        showScreen(screen)
    }

    fun navigateTo(screen: DrawerScreen) {
        showScreen(screen)
    }

    /**
     * Closes the modal sheet shown, back to the screen under it; with no modal sheet shown nothing
     * changes.
     */
    fun dismiss() {
        // Only a Modal screen is popped, so calling this while any other screen is shown leaves
        // both the screen and the history unchanged.
        if (mutableDrawerScreen.value is DrawerScreen.Modal) popBackStack()
    }

    fun showAnnouncement(announcementScreen: AnnouncementScreen): AnnouncementHandle {
        this.announcementScreen.value = announcementScreen
        // The returned handle has no members, so the announcement stays until
        // clearAnnouncementScreen sets the flow back to null.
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

    /** The same as [showTripDetailsForMultileg]. */
    fun showTripDetails(
        proposalId: String,
        proposalType: String?,
        analyticsData: MultilegAnalyticsData?,
    ) = showTripDetailsForMultileg(proposalId, proposalType, analyticsData)

    fun showTripDetailsForMultileg(
        proposalId: String,
        proposalType: String?,
        analyticsData: MultilegAnalyticsData?,
    ) {
        // onClosed shows the proposal as a new screen through showScreen, so the trip details
        // screen is saved on the back stack rather than removed from it.
        showScreen(
            DraggableTripDetailsDrawerScreen(
                proposalId = proposalId,
                proposalType = proposalType,
                analyticsData = analyticsData,
                onClosed = { showProposal() }
            )
        )
    }

    private companion object {
        const val MAX_BACK_STACK_SIZE = 10
    }
}
