package via.rider.features.navigation_drawer

/**
 * The map screen's side menu manager, handed to the menu's drawer toggle. No caller uses a member
 * of it yet.
 */
class NavDrawerManager
