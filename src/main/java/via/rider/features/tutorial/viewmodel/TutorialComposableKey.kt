/*
 * One key for each composable that can be registered as a target.
 */
package via.rider.features.tutorial.viewmodel

/**
 * The composables a tutorial can highlight.
 */
enum class TutorialComposableKey {
    ORIGIN_DESTINATION_COMPONENT,
    PASSENGER_CHIP,
    SCHEDULE_CHIP,
}
