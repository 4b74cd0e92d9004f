package via.rider.features.tutorial.model

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The listener argument is accepted only so callers can pass one.
 */
open class TutorialModel constructor(
    val tutorialId: TutorialId,
    val handler: TutorialHandler,
    val title: String,
    val subtitle: String,
    val tutorialOverlayShapeState: MutableStateFlow<TutorialShapeState>,
    val tooltipPosition: TooltipPosition,
    listener: TutorialListener? = null,
) {
    // The listener argument is not kept; no listener is ever exposed.
    val listener: TutorialListener?
        get() = null
}
