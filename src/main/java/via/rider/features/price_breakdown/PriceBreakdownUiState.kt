package via.rider.features.price_breakdown

/**
 * A loaded price breakdown: its lines in display order and the total.
 */
data class PriceBreakdownUiState(
    val items: List<PriceBreakdownItem>,
    val total: String,
) {
    /** The lines that have both a label and an amount. */
    val visibleItems: List<PriceBreakdownItem>
        get() = items.filter { !it.message.isNullOrBlank() && !it.price.isNullOrBlank() }
}

/** The loaded price breakdown, as the breakdown view model holds it. */
typealias PriceBreakDownUiState = PriceBreakdownUiState
