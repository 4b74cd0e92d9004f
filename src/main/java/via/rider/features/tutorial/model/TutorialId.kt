package via.rider.features.tutorial.model

/**
 * The app's tutorials.
 */
enum class TutorialId {
    /** The home screen tooltip on the search and booking chips. */
    HomeSearchScreenTutorial,
}
