/*
 * Shows tutorial overlays one at a time. Requests are queued, and the head of the queue is emitted
 * into state as Showing whenever nothing is showing. Dismissing the shown tutorial returns state
 * to Idle and pulls the next one. Each tutorial id owns three things: a map of composable
 * registration flows, a shape-state flow, and a combine job that turns the registrations into a
 * ShapeList with a tooltip shape picked by a per-id use case. Dismissal tears down all three and
 * runs the tutorial's handler. Outside test mode, construction seeds the home search tutorial.
 */
package via.rider.features.tutorial.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.util.ArrayList
import java.util.LinkedList
import java.util.Queue
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import via.rider.features.tutorial.factory.TutorialModelFactory
import via.rider.features.tutorial.model.ComposableRegistration
import via.rider.features.tutorial.model.TutorialConfig
import via.rider.features.tutorial.model.TutorialHandler
import via.rider.features.tutorial.model.TutorialId
import via.rider.features.tutorial.model.TutorialModel
import via.rider.features.tutorial.model.TutorialShapeState
import via.rider.features.tutorial.repository.TutorialRepository
import via.rider.features.tutorial.use_case.FirstShapeUseCase
import via.rider.features.tutorial.use_case.TutorialShapeUseCase
import via.rider.features.tutorial.use_case.UnionShapeUseCase
import via.rider.infra.logging.ViaLogger

class TutorialOverlayViewModel(
    private val tutorialRepository: TutorialRepository,
    private val tutorialModelFactory: TutorialModelFactory,
    isTestMode: Boolean,
) : ViewModel() {
    val logger = ViaLogger.getLogger(TutorialOverlayViewModel::class.java)

    /**
     * ----------------------------------------------------------------------------------------
     * state
     */
    val state = MutableStateFlow<TutorialState>(TutorialState.Idle(lastTutorial = null))

    /**
     * ----------------------------------------------------------------------------------------
     * queue handling
     */
    private val tutorialQueue: Queue<TutorialModel> = LinkedList<TutorialModel>(ArrayList())

    /**
     * Pulls the next tutorial only while nothing is Showing. The tutorial leaves the queue at poll
     * time, but the Showing emission runs inside a coroutine launched on viewModelScope.
     */
    private fun checkQueue() {
        logger.verbose("Checking Tutorial Queue")
        if (isTutorialShowing()) {
            logger.debug("Already showing tutorial")
            return
        }

        // poll returns null on an empty queue instead of throwing, which ends the check.
        val nextTutorial = tutorialQueue.poll()
        if (nextTutorial == null) {
            logger.debug("No tutorial to show")
            return
        }

        nextTutorial.listener

        viewModelScope.launch {
            logger.debug("Emitting Tutorial")
            state.emit(TutorialState.Showing(nextTutorial))
            nextTutorial.tutorialId
        }
    }

    private fun isTutorialShowing(): Boolean = state.value is TutorialState.Showing

    /**
     * ----------------------------------------------------------------------------------------
     * tutorial-scoped state
     */
    private val composableFlows =
        mutableMapOf<
            TutorialId,
            MutableMap<TutorialComposableKey, MutableStateFlow<ComposableRegistration?>>,
        >()

    /**
     * This flow is shared by the model built in queueTutorialState and the combine job in
     * startCombine, so shapes written by the job reach the model through the same instance.
     */
    private val tutorialStates: MutableMap<TutorialId, MutableStateFlow<TutorialShapeState>> =
        mutableMapOf()

    /**
     * Holds at most one combine job per tutorial. It is cancelled when startCombine restarts it or
     * when the tutorial is dismissed.
     */
    private val tutorialJobs: MutableMap<TutorialId, Job> = mutableMapOf()

    /**
     * getOrPut reuses a flow that startCombine may already have created rather than replacing it.
     * A fresh flow starts as an empty ShapeList with a null tooltip.
     */
    private fun queueTutorialState(tutorialId: TutorialId) {
        val shapeFlow = tutorialStates.getOrPut(tutorialId) { MutableStateFlow(TutorialShapeState.ShapeList(emptyList(), null)) }

        val tutorialModel =
            tutorialModelFactory.buildTutorialModel(
                tutorialId = tutorialId,
                initialShapeState = shapeFlow,
            )

        enqueueTutorial(tutorialModel = tutorialModel)
    }

    /**
     * ----------------------------------------------------------------------------------------
     * use cases
     */
    private fun selectUseCase(tutorialId: TutorialId): TutorialShapeUseCase =
        when (tutorialId) {
            // The home search tutorial resolves its tooltip through UnionShapeUseCase, and every
            // other id uses FirstShapeUseCase.
            TutorialId.HomeSearchScreenTutorial -> UnionShapeUseCase
            else -> FirstShapeUseCase
        }

    /**
     * ----------------------------------------------------------------------------------------
     * given
     */
    init {
        // In test mode nothing is seeded, so no flows, jobs or queued tutorial exist until callers
        // add them.
        if (!isTestMode) seedHomeSearchTutorial()
    }

    private fun seedHomeSearchTutorial() {
        val tutorialId = TutorialId.HomeSearchScreenTutorial
        // All three slots start null, which means unregistered. startCombine filters them out
        // until a composable writes a registration through getComposableFlow.
        val flows =
            mutableMapOf(
                TutorialComposableKey.ORIGIN_DESTINATION_COMPONENT to
                    MutableStateFlow<ComposableRegistration?>(value = null),
                TutorialComposableKey.PASSENGER_CHIP to
                    MutableStateFlow<ComposableRegistration?>(value = null),
                TutorialComposableKey.SCHEDULE_CHIP to
                    MutableStateFlow<ComposableRegistration?>(value = null),
            )
        // The slots are stored even when the tutorial will not show, so getComposableFlow still
        // hands them out.
        composableFlows[tutorialId] = flows
        // The combine job starts before queueing, and both resolve the same shape flow through
        // getOrPut.
        if (shouldShowTutorial(tutorialId)) {
            startCombine(tutorialId)
            queueTutorialState(tutorialId)
        }
    }

    /**
     * ----------------------------------------------------------------------------------------
     * when
     */
    fun dismissTutorial(tutorialId: TutorialId) {
        // Only the tutorial currently Showing can be dismissed. A call while Idle, or with a
        // different id, is logged and ignored.
        when (val currentState = state.value) {
            is TutorialState.Idle -> {
                logger.debug("Could not dismiss $tutorialId, as currently no tutorials are shown")
            }

            is TutorialState.Showing -> {
                val tutorialToBeDismissed = currentState.tutorial?.tutorialId
                if (tutorialToBeDismissed != tutorialId) {
                    logger.debug(
                        "Could not dismiss $tutorialId, as currently $tutorialToBeDismissed is shown",
                    )
                    return
                }

                viewModelScope.launch {
                    handleDismissTutorial(
                        tutorialId = tutorialId,
                        currentState = currentState,
                    )
                }
            }
        }
    }

    /**
     * The order matters. The job is cancelled before its state entry is removed; otherwise a late
     * combine emission would getOrPut the flow back. Idle must also be emitted before checkQueue,
     * which returns early while Showing.
     */
    private suspend fun handleDismissTutorial(
        tutorialId: TutorialId,
        currentState: TutorialState,
    ) {
        logger.debug("Dismissing Tutorial")
        tutorialJobs[tutorialId]?.cancel()
        composableFlows.remove(tutorialId)
        tutorialStates.remove(tutorialId)
        processTutorialDismissal(
            currentState = currentState,
        )
        state.emit(TutorialState.Idle(lastTutorial = currentState.tutorial))
        checkQueue()
    }

    /**
     * Does nothing when the tutorial has no handler. A CallbackHandler runs its action. A
     * KeyHandler records the key as shown, so later shouldShowTutorial returns false and
     * isAlreadyDismissed returns true for it.
     */
    private fun processTutorialDismissal(
        currentState: TutorialState,
    ) {
        val tutorialHandler = currentState.tutorial?.handler ?: return
        when (tutorialHandler) {
            is TutorialHandler.CallbackHandler -> {
                tutorialHandler.action.invoke()
            }

            is TutorialHandler.KeyHandler -> {
                tutorialRepository.markTutorialShown(tutorialKey = tutorialHandler.key)
            }
        }
    }

    /**
     * Returns null when the id has no slot map, either because it was never seeded or because it
     * was dismissed, or when the key is not among its slots.
     */
    fun getComposableFlow(
        tutorialId: TutorialId,
        composableKey: TutorialComposableKey,
    ): MutableStateFlow<ComposableRegistration?>? {
        val composables = composableFlows[tutorialId]
        return composables?.get(composableKey)
    }

    /**
     * The shapes [tutorialId] highlights, as its composables register them; null when the
     * tutorial is not queued or shown, or was dismissed.
     */
    fun getTutorialState(tutorialId: TutorialId): StateFlow<TutorialShapeState>? =
        tutorialStates[tutorialId]

    /**
     * Combines every slot of the tutorial, and each change rewrites the shape state. For example,
     * with only the origin-destination slot registered, the list holds one shape and the use case
     * resolves the tooltip from it. With all slots null, the list is empty and the tooltip is
     * null. Because StateFlows carry values from the start, combine emits without waiting.
     */
    private fun startCombine(tutorialId: TutorialId) {
        val shapeFlows = composableFlows[tutorialId]?.values ?: return
        // Cancelling any earlier job leaves a single writer per tutorial id.
        tutorialJobs[tutorialId]?.cancel()
        tutorialJobs[tutorialId] =
            viewModelScope.launch {
                combine(shapeFlows) { data ->
                    val nonNullShapes = data.toList().filterNotNull()
                    val possibleShape =
                        if (nonNullShapes.isEmpty()) {
                            null
                        } else {
                            selectUseCase(tutorialId).resolveShape(tutorialShapeList = nonNullShapes)
                        }
                    val stateFlow =
                        tutorialStates.getOrPut(tutorialId) {
                            MutableStateFlow<TutorialShapeState>(TutorialShapeState.ShapeList(emptyList(), null))
                        }
                    stateFlow.value =
                        TutorialShapeState.ShapeList(
                            shapeList = nonNullShapes,
                            tooltipListShapePositionState = possibleShape,
                        )
                }.collect()
            }
    }

    /**
     * ----------------------------------------------------------------------------------------
     * then
     */
    // Verify tutorial is not already queued
    fun enqueueTutorial(tutorialModel: TutorialModel) {
        // Queues a tutorial only after passing three checks: it is not already in the queue by
        // equality, not the one currently showing, and not already dismissed. It then calls
        // checkQueue, so an idle overlay shows the tutorial at once.
        logger.debug("Trying to queue ${tutorialModel.tutorialId}")

        // Verify queue does not already contain tutorial
        for (queuedTutorial in tutorialQueue) {
            if (queuedTutorial == tutorialModel) {
                logger.debug("Tutorial already in queue")
                return
            }
        }

        // Verify tutorial is not currently showing
        when (val cTutState = state.value) {
            is TutorialState.Showing -> {
                if (cTutState.tutorial?.tutorialId == tutorialModel.tutorialId) {
                    logger.debug("Tutorial already showing")
                    return
                }
            }

            else -> {}
        }

        // Verify tutorial has not already been dismissed
        if (isAlreadyDismissed(tutorialModel)) {
            logger.debug("Tutorial already dismissed")
            return
        }

        logger.debug("Adding Tutorial to Queue")
        tutorialQueue.add(tutorialModel)
        checkQueue()
    }

    /**
     * A true result blocks queueing. For a CallbackHandler the result is whatever enabledProvider
     * returns, and for a KeyHandler it is the repository's shown flag for the key.
     */
    private fun isAlreadyDismissed(tutorial: TutorialModel): Boolean {
        val tutorialHandler = tutorial.handler
        return when (tutorialHandler) {
            is TutorialHandler.CallbackHandler -> {
                tutorialHandler.enabledProvider.invoke()
            }

            is TutorialHandler.KeyHandler -> {
                tutorialRepository.isTutorialShown(tutorialHandler.key)
            }
        }
    }

    /**
     * ----------------------------------------------------------------------------------------
     * helpers
     */
    // Whether a tutorial with a known key has not been shown (and therefore not dismissed) yet
    fun shouldShowTutorial(tutorialId: TutorialId): Boolean {
        // An id without an entry in TutorialConfig.keys() always yields false, so seeding skips
        // it.
        val tutorialKey = TutorialConfig.keys()[tutorialId] ?: return false
        return !tutorialRepository.isTutorialShown(tutorialKey)
    }

    /**
     * ----------------------------------------------------------------------------------------
     * on cleared
     */
    override fun onCleared() {
        super.onCleared()
        // Cancels the scope that runs the emit, dismissal and combine coroutines, stopping every
        // per-tutorial job.
        viewModelScope.cancel()
    }

    companion object
}
