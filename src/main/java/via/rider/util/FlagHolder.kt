package via.rider.util

/**
 * Flag that guards a feature.
 */
val enabled: Boolean = false
