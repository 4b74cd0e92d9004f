package via.rider.features.common.drawer

/**
 * Returned by [DrawerRouter.showAnnouncement] for the announcement just shown.
 */
interface AnnouncementHandle
