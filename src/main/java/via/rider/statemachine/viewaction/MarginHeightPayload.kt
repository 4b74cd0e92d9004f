package via.rider.statemachine.viewaction

/**
 * Payload of the calculate-height view action, which sets the bottom padding of the map: either
 * the given fixed height, the peek height of the address bottom view or the measured height of the
 * bottom sheet content. With none of the three the padding is reset to 0.
 */
open class MarginHeightPayload(
    val height: Int,
    val isFixedHeight: Boolean,
    val isAddressBottomView: Boolean,
    val isBottomSheetContent: Boolean
)
