package via.rider.features.tutorial.exceptions

/**
 * A tutorial could not be built (for example an id without a builder).
 */
class TutorialExceptions(message: String) : IllegalStateException(message)
