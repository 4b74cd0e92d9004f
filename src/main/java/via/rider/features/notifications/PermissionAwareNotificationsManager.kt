package via.rider.features.notifications

/**
 * For system versions with a runtime notifications permission (Android 13 and up).
 */
typealias PermissionAwareNotificationsManager = NotificationsManagerImpl
