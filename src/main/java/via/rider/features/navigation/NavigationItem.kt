package via.rider.features.navigation

import via.rider.frontend.response.WebVerificationResponse

/**
 * An item that opens a page: a link outside the app, or the tickets booking page.
 */
sealed class NavigationItem

/**
 * A plain link with an optional title. Unlike OpenExternalUrl, the url here cannot be null.
 */
data class ExternalLinkItem(
    val url: String,
    val title: String?,
) : NavigationItem()

/**
 * The tickets booking page ([ticketsPage] holds its title, url and the domains allowed to run
 * JavaScript), opened for a ticket or at a deep-link path.
 */
data class BookingItem(
    val ticketsPage: WebVerificationResponse,
    val ticketId: Long?,
    val ticketDeepLinkUrlPath: String?,
    val overrideLocation: String? = null,
    val preFetchAuthenticationData: Boolean = false,
) : NavigationItem()
