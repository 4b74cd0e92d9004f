/*
 * Callbacks from a navigation drawer: a clicked entry, given as both its drawer item and its menu
 * item, and the drawer closing.
 */
package via.rider.interfaces;

import via.rider.frontend.entity.rider.dynamicmenu.MenuItem;
import via.rider.model.NavigationDrawerItem;

public interface NavigationDrawerListener {
    void onMenuItemClicked(NavigationDrawerItem navigationDrawerItem, MenuItem menuItem);
    void onDrawerClosed();
}
