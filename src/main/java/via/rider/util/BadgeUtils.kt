/*
 * Keeps the unread-message count behind the menu and app badges. init must run before the inbox
 * can count as available; until then getUnreadCount returns 0. setBadgeCount stores the clamped
 * count and pushes it to the menu badge repository.
 */
package via.rider.util

import android.app.NotificationManager
import android.content.Context
import com.leanplum.Leanplum
import via.rider.ViaRiderApplication
import via.rider.managers.FeatureFlags
import via.rider.repository.LocalRiderConfigurationRepository
import via.rider.repository.MenuBadgeRepository

/**
 * The count of unread inbox messages, shown on the side menu and the app icon. The inbox exists
 * only with Leanplum on and the inbox enabled for the city.
 */
object BadgeUtils {

    private var riderConfigurationRepository: LocalRiderConfigurationRepository? = null

    /**
     * Volatile, so a count set on one thread is seen by readers on other threads.
     */
    @Volatile
    var badgeCount: Int = 0
        private set

    @JvmStatic
    fun init(repository: LocalRiderConfigurationRepository) {
        riderConfigurationRepository = repository
    }

    /**
     * Both the global Leanplum flag and the city setting must be on; a repository not yet set
     * counts as off.
     */
    private fun isInboxAvailable(): Boolean =
        FeatureFlags.isLeanplumEnabled() && riderConfigurationRepository?.isInboxEnabled() == true

    /**
     * The unread inbox messages; 0 without an inbox.
     */
    @JvmStatic
    fun getUnreadCount(): Int = if (isInboxAvailable()) Leanplum.getInbox().unreadCount() else 0

    /**
     * The same as [getUnreadCount].
     */
    @JvmStatic
    fun getUnreadMessageCount(): Int = getUnreadCount()

    /**
     * Keeps the count for the badges; at 0 the app's notifications are cleared, which removes the
     * icon's notification dot.
     */
    @JvmStatic
    fun setBadgeCount(count: Int) {
        // Negative counts are clamped; for example, -3 becomes 0, which also clears the
        // notifications below.
        badgeCount = count.coerceAtLeast(0)
        MenuBadgeRepository.getInstance(ViaRiderApplication.getInstance()).setInboxMessagesCount(badgeCount)
        if (badgeCount == 0) {
            val context = ViaRiderApplication.getInstance()
            (context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager)?.cancelAll()
        }
    }
}
