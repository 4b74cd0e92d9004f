/*
 * The preferred side; the overlay flips it when the other side has more room.
 */
package via.rider.features.tutorial.model

/**
 * Where a tutorial's tooltip is placed relative to the highlighted area.
 */
enum class TooltipPosition {
    AboveTarget,
    BelowTarget,
}
