/*
 * Turns a pricing breakdown response into UI state holding six rows in a fixed order: base price,
 * surcharge, booking fee, price change, tax and toll. Base and toll are flagged as main lines, and
 * the toll row pairs a header with a message rather than with a price.
 */
package via.rider.features.price_breakdown

import via.rider.frontend.response.PriceBreakdownResponse

class PriceBreakdownMapper {
    companion object {
        fun fromResponse(item: PriceBreakdownResponse): PriceBreakdownUiState {
            return item.pricingBreakdown.run {
                val priceItems = mutableListOf(
                    PriceBreakdownItem(basePriceMessage, basePrice, mainLine = true),
                    PriceBreakdownItem(surchargeMessage, surcharge),
                    PriceBreakdownItem(bookingFeeMessage, bookingFeePrice),
                    PriceBreakdownItem(priceChangeMessage, priceChange),
                    PriceBreakdownItem(taxMessage, tax),
                    PriceBreakdownItem(tollHeader, tollMessage, mainLine = true)
                )

                // No row is dropped here, whatever its values, and a missing total becomes "0.00".
                PriceBreakdownUiState(
                    items = priceItems,
                    total = total ?: "0.00"
                )
            }
        }
    }
}
