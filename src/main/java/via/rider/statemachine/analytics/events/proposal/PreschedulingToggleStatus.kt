/*
 * Three values that exclude each other; Off means no prescheduling version is on.
 */
package via.rider.statemachine.analytics.events.proposal

/**
 * Which prescheduling version the feature toggles turn on for the accept-proposal event.
 */
enum class PreschedulingToggleStatus {
    V1,
    V3,
    Off
}
