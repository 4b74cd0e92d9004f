package via.rider.features.tutorial.viewmodel

import via.rider.features.tutorial.model.TutorialModel

/**
 * Whether a tutorial is on screen.
 */
sealed class TutorialState {
    /** The tutorial on screen; null while none is shown. */
    open val tutorial: TutorialModel?
        get() = null

    /** No tutorial is shown; [lastTutorial] is the one dismissed last, if any. */
    data class Idle(val lastTutorial: TutorialModel?) : TutorialState()

    /** [tutorial] is shown. */
    data class Showing(override val tutorial: TutorialModel) : TutorialState()
}
