/*
 * Builds a new map on each call; an id missing from it has no key.
 */
package via.rider.features.tutorial.model

/**
 * The key each tutorial is remembered by once the rider dismissed it (the key of its handler).
 */
object TutorialConfig {
    fun keys(): Map<TutorialId, String> = mapOf(
        TutorialId.HomeSearchScreenTutorial to "home_search_tooltip",
    )
}
