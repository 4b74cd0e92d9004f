/*
 * Turns navigation items and events into screen launches from a rider activity. openNavigationItem
 * opens an external link item through ExternalLinkUtils, and starts RemoteTicketsActivity with a
 * slide for a booking item, passing on that item's ticket page data; any other item, null
 * included, is ignored. navigate treats events the same way: an external URL event prefers a deep
 * link that some app can handle and otherwise falls back to the plain URL, and a web verification
 * event opens RemoteTicketsActivity built from the event's response. The class keeps no state
 * between calls.
 */
package via.rider.features.navigation

import android.content.Intent
import android.net.Uri
import via.rider.activities.tickets.RemoteTicketsActivity
import via.rider.activities.BaseRiderActivity
import via.rider.analytics.enums.AccessFromScreenEnum
import via.rider.util.ExternalLinkUtils

class NavigationDispatcher {
    fun openNavigationItem(
        activity: BaseRiderActivity,
        navigationItem: NavigationItem?
    ) {
        if (navigationItem is ExternalLinkItem) {
            ExternalLinkUtils.openExternalLink(
                activity,
                navigationItem.url,
                navigationItem.title
            )
        } else if (navigationItem is BookingItem) {
            val baseContext = activity.baseContext
            // The intent is built from the activity's base context, but the launch goes through
            // the activity itself; the access screen is fixed to Booking here.
            activity.startActivityWithSlide(
                RemoteTicketsActivity.createIntent(
                    baseContext,
                    RemoteTicketsActivity.RemoteTicketsActivityIntentData(
                        navigationItem.ticketsPage.title,
                        navigationItem.ticketsPage.url,
                        navigationItem.ticketsPage.javaScriptAllowedDomains,
                        AccessFromScreenEnum.Booking,
                        overrideLocation = navigationItem.overrideLocation,
                        comingFromTicketId = navigationItem.ticketId.toString(),
                        ticketDeepLinkURLPath = navigationItem.ticketDeepLinkUrlPath,
                        preFetchAuthenticationData = navigationItem.preFetchAuthenticationData
                    )
                )
            )
        }
    }

    /**
     * Opens what a navigation event asks for; a null event does nothing.
     */
    fun navigate(
        activity: BaseRiderActivity,
        event: NavigationEvent?
    ) {
        when (event) {
            is OpenExternalUrl -> {
                // A null or empty deep link yields no intent, so control moves on to the URL
                // fallback.
                val deepLinkIntent = event.deepLink?.takeIf { it.isNotEmpty() }
                    ?.let { Intent(Intent.ACTION_VIEW, Uri.parse(it)) }
                // Launching only when resolveActivity finds a handler avoids the
                // ActivityNotFoundException that startActivity throws otherwise. For example, an
                // empty deepLink and a non-empty url open the url; if both are empty, nothing
                // happens.
                if (deepLinkIntent != null && deepLinkIntent.resolveActivity(activity.packageManager) != null) {
                    activity.startActivity(deepLinkIntent)
                } else if (!event.url.isNullOrEmpty()) {
                    ExternalLinkUtils.openExternalLink(activity, event.url, null)
                }
            }
            is OpenWebVerification -> {
                // Arguments are passed by position, so their order must match the
                // RemoteTicketsActivityIntentData constructor. Unlike the booking path, the access
                // screen comes from the event.
                activity.startActivityWithSlide(
                    RemoteTicketsActivity.createIntent(
                        activity.baseContext,
                        RemoteTicketsActivity.RemoteTicketsActivityIntentData(
                            event.response.title,
                            event.response.url,
                            event.response.javaScriptAllowedDomains,
                            event.accessFrom,
                            null,
                            event.requestId,
                            event.proposalId,
                            event.proposalUuid,
                            null,
                            null,
                            false,
                            null,
                            null,
                        )
                    )
                )
            }
            null -> Unit
        }
    }
}
