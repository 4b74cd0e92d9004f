/*
 * Defines the home search screen's tutorial tooltip as a TutorialModel. The tutorial id, key
 * handler and above-target placement are fixed here, while the title, subtitle, overlay shape flow
 * and listener come from the caller.
 */
package via.rider.components.components.select_location_date_cta

import kotlinx.coroutines.flow.MutableStateFlow
import via.rider.features.tutorial.model.TooltipPosition
import via.rider.features.tutorial.model.TutorialHandler
import via.rider.features.tutorial.model.TutorialId
import via.rider.features.tutorial.model.TutorialListener
import via.rider.features.tutorial.model.TutorialModel
import via.rider.features.tutorial.model.TutorialShapeState

/**
 * The listener may be null. It and the shape state flow are forwarded as they are, so the caller
 * keeps the flow it passed in.
 */
class HomeSearchTutorialTooltip(
    tutorialOverlayShapeState: MutableStateFlow<TutorialShapeState>,
    title: String,
    subtitle: String,
    listener: TutorialListener?
) : TutorialModel(
    tutorialId = TutorialId.HomeSearchScreenTutorial,
    handler = TutorialHandler.KeyHandler("home_search_tooltip"),
    title = title,
    subtitle = subtitle,
    tutorialOverlayShapeState = tutorialOverlayShapeState,
    tooltipPosition = TooltipPosition.AboveTarget,
    listener = listener,
)
