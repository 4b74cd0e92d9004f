package via.rider.features.price_breakdown

/**
 * One line of a price breakdown: its label and amount; main lines (base price, tolls) stand out.
 * Lines without a label or amount are not shown.
 */
data class PriceBreakdownItem(
    val message: String?,
    val price: String?,
    val mainLine: Boolean = false,
)
