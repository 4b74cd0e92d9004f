package via.rider.eventbus.event

/**
 * Kotlin object used as an event, so every reference points to the same single instance.
 */
object SingletonEvent
