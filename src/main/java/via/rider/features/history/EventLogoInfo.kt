package via.rider.features.history

import androidx.annotation.DrawableRes

/**
 * The logo of a history event: the provider's icon when it has one, else the app's drawable.
 */
data class EventLogoInfo(
    val iconUrl: String?,
    @DrawableRes val defaultIconResourceId: Int,
)
