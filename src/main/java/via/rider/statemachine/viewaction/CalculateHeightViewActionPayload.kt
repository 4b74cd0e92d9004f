package via.rider.statemachine.viewaction

/**
 * Calculate-height payload of the idle screen. A bottom view that cannot move (while an address is
 * set on the map or the map moves) gives the map its fixed height; a movable one gives the peek
 * height of the address bottom view.
 */
class CalculateHeightViewActionPayload(
    fixedHeight: Int,
    isMovable: Boolean,
    val shouldAnimate: Boolean
) : MarginHeightPayload(fixedHeight, !isMovable, isMovable, false)
