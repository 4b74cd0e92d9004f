package via.rider.features.tutorial.model

/**
 * Told about a tutorial's lifecycle by the screen that queued it.
 */
interface TutorialListener
