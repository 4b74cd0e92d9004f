/*
 * Builds the home search booking tooltip. Its title and description are read from string resources
 * through the application instance, so that instance must exist before this is called. The
 * caller's shape state flow is passed to the tooltip unchanged, and the tooltip gets no listener.
 */
package via.rider.features.tutorial.factory

import kotlinx.coroutines.flow.MutableStateFlow
import ridewithvia.RMVOnDemand.R
import via.rider.ViaRiderApplication
import via.rider.components.components.select_location_date_cta.HomeSearchTutorialTooltip
import via.rider.features.tutorial.model.TutorialShapeState

class HomeSearchScreenTutorialModelBuilder {

    fun createBookingTooltip(
        initialShapeState: MutableStateFlow<TutorialShapeState>,
    ): HomeSearchTutorialTooltip {

        val title = ViaRiderApplication.getInstance().getString(R.string.bookingTooltipTitle)
        val description = ViaRiderApplication.getInstance().getString(R.string.bookingTooltipDescription)

        return HomeSearchTutorialTooltip(
            tutorialOverlayShapeState = initialShapeState,
            title = title,
            subtitle = description,
            listener = null,
        )
    }

}
