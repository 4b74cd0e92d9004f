/*
 * Turns a server currency text, either an ISO code or a symbol, into an ISO code. getCurrencyCode
 * falls back to USD, and formatCurrency falls back to empty text.
 */
package via.rider.util

import java.util.Currency
import java.util.Locale

/**
 * Currency codes as payments and analytics need them: the server may send a currency as its ISO
 * code ("usd", "EUR") or as its symbol ("$", "€").
 */
object GooglePayUtils {

    private const val DEFAULT_CURRENCY_CODE = "USD"

    /**
     * The ISO code of the currency; USD when it is missing or unknown.
     */
    @JvmStatic
    fun getCurrencyCode(currency: String?): String = toCurrencyCode(currency) ?: DEFAULT_CURRENCY_CODE

    /**
     * The ISO code of the currency; null when it is missing or unknown.
     */
    @JvmStatic
    fun toCurrencyCode(currency: String?): String? {
        val value = currency?.trim()
        if (value.isNullOrEmpty()) return null
        // Currency.getInstance throws for an unknown code, and runCatching swallows that. On
        // success, the return inside leaves the function with the code; e.g. " usd " gives "USD".
        runCatching { return Currency.getInstance(value.uppercase(Locale.US)).currencyCode }
        // Otherwise the text is matched against each currency's symbol in the device locale; e.g.
        // "€" gives "EUR", and no match gives null.
        return Currency.getAvailableCurrencies().firstOrNull { it.getSymbol(Locale.getDefault()) == value || it.symbol == value }
            ?.currencyCode
    }

    /**
     * The currency as reported in analytics: its ISO code, or an empty text when unknown.
     */
    @JvmStatic
    fun formatCurrency(currency: String?): String = toCurrencyCode(currency) ?: ""
}
