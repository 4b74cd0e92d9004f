package via.rider.features.common.drawer.di

/**
 * Callers that name the drawer router's module by this name reach [DrawerModule].
 */
typealias DrawerRouterModule = DrawerModule
