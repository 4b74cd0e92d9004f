/*
 * isEnabled always returns the compile-time constant true; no state or preference is read.
 */
package via.rider.managers

/**
 * Whether proposals offer their price breakdown. The app offers it; a city can still remove it
 * through its feature toggles.
 */
object PriceBreakdownManager {

    private const val PRICE_BREAKDOWN_ENABLED = true

    @JvmStatic
    fun isEnabled(): Boolean = PRICE_BREAKDOWN_ENABLED
}
