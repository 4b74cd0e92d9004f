/*
 * Maps a TutorialId to its TutorialModel. The home search screen id is sent to the injected
 * builder along with the caller's shape state flow. Any other id throws TutorialExceptions, so
 * each new id needs its own branch here before it can be built.
 */
package via.rider.features.tutorial.factory

import kotlinx.coroutines.flow.MutableStateFlow
import via.rider.features.tutorial.exceptions.TutorialExceptions
import via.rider.features.tutorial.model.TutorialId
import via.rider.features.tutorial.model.TutorialModel
import via.rider.features.tutorial.model.TutorialShapeState

class TutorialModelFactory(
    private val homeSearchScreenTutorialModelBuilder: HomeSearchScreenTutorialModelBuilder
) {
    fun buildTutorialModel(
        tutorialId: TutorialId,
        initialShapeState: MutableStateFlow<TutorialShapeState>
    ): TutorialModel =
        when (tutorialId) {
            TutorialId.HomeSearchScreenTutorial ->
                homeSearchScreenTutorialModelBuilder.createBookingTooltip(initialShapeState)

            else -> {
                throw TutorialExceptions("TutorialId is not valid or missing builder")
            }
        }
}
