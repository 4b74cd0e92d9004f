/*
 * Records profile_photo_click with no parameters; only the event name identifies it.
 */
package via.rider.analytics.logs.authentication

import via.rider.analytics.BaseAnalyticsLog

/**
 * The rider tapped the profile photo.
 */
class ProfilePhotoClickLog : BaseAnalyticsLog() {
    override fun getName(): String = "profile_photo_click"
}
