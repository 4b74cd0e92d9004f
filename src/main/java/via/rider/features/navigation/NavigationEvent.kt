package via.rider.features.navigation

import via.rider.analytics.enums.AccessFromScreenEnum
import via.rider.frontend.response.WebVerificationResponse

/**
 * A screen the trip details ask the map screen to open.
 */
sealed class NavigationEvent

/**
 * Open a link outside the app: the [deepLink] when some app handles it, otherwise the [url].
 */
data class OpenExternalUrl(
    val url: String?,
    val deepLink: String?,
) : NavigationEvent()

/**
 * Open the verified tickets page the server answered with, for buying tickets of a proposal.
 */
data class OpenWebVerification(
    val response: WebVerificationResponse,
    val accessFrom: AccessFromScreenEnum,
    val requestId: String?,
    val proposalId: String,
    val proposalUuid: String?,
    val scheduledForNow: Boolean = false,
) : NavigationEvent()
