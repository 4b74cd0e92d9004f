package via.rider.features.navigation

import via.rider.activities.tickets.RemoteTicketsActivity
import via.rider.activities.BaseRiderActivity
import via.rider.analytics.enums.AccessFromScreenEnum
import via.rider.util.ExternalLinkUtils

class NavigationDispatcher {
    fun openNavigationItem(
        activity: BaseRiderActivity,
        navigationItem: NavigationItem?
    ) {
        // A null item or any other NavigationItem subtype matches neither branch, so the call does
        // nothing.
        if (navigationItem is ExternalLinkItem) {
            ExternalLinkUtils.openExternalLink(
                activity,
                navigationItem.url,
                navigationItem.title
            )
        } else if (navigationItem is BookingItem) {
            // The intent is built from the activity's base context, while the slide transition is
            // started on the activity itself.
            val baseContext = activity.baseContext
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
}
