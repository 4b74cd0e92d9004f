/*
 * Fills the side-menu panel and tells the screen when to rebuild it. Bus events land in a LiveData
 * that starts with a default event, so observers rebuild right away and again after each account
 * change. setupMenu clears the panel and adds the header, then one row per known item. A tap
 * closes the drawer, then hands the item to the listener.
 */
package via.rider.features.navigation_drawer

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import org.greenrobot.eventbus.Subscribe
import ridewithvia.RMVOnDemand.R
import via.rider.ViaRiderApplication
import via.rider.components.ViaDrawerLayout
import via.rider.eventbus.event.MenuStateEvent
import via.rider.frontend.entity.rider.dynamicmenu.MenuItem
import via.rider.interfaces.NavigationDrawerListener
import via.rider.model.NavigationDrawerItem

/**
 * The map screen's side menu manager, handed to the menu's drawer toggle: it fills the menu panel
 * and tells the screen when the menu is to be rebuilt (on each [MenuStateEvent], which the app
 * posts when the rider's account changed, even while the map screen is stopped).
 */
class NavDrawerManager {

    /**
     * The mutable holder is private; outside code sees it only through the read-only LiveData.
     */
    private val menuState = MutableLiveData(MenuStateEvent())

    /** The last menu change; holds a value from the start, so a new screen builds its menu at once. */
    val menuStateLiveData: LiveData<MenuStateEvent> = menuState

    init {
        // Registering in init means each manager receives MenuStateEvent from the moment it is
        // created.
        ViaRiderApplication.getInstance().eventBus.register(this)
    }

    @Subscribe
    fun onMenuStateEvent(event: MenuStateEvent) {
        // postValue works from any thread the bus delivers on. If several events arrive before the
        // main thread runs, only the last one reaches observers.
        menuState.postValue(event)
    }

    /**
     * Fills [menuView] with the header that opens the profile (showing [riderName]) and a row per
     * item of [menuItems] whose type is known, in their order, each with its icon and label. A tap
     * hands the item to [listener] and closes the drawer.
     */
    fun setupMenu(
        drawerLayout: ViaDrawerLayout,
        menuView: ViewGroup,
        riderName: String?,
        menuItems: List<MenuItem>?,
        listener: NavigationDrawerListener,
    ) {
        // Old rows are cleared first, so a rebuild never duplicates them.
        menuView.removeAllViews()
        // The header always comes first, even when menuItems is null or empty; it has no MenuItem,
        // so the listener gets null for it.
        addRow(drawerLayout, menuView, R.layout.navigation_drawer_header, NavigationDrawerItem.EDIT_PROFILE, null, riderName, listener)
        menuItems?.forEach { menuItem ->
            NavigationDrawerItem.convertType(menuItem.type)?.let {
                addRow(drawerLayout, menuView, R.layout.navigation_drawer_item, it, menuItem, menuItem.label, listener)
            }
        }
    }

    private fun addRow(
        drawerLayout: ViaDrawerLayout,
        menuView: ViewGroup,
        layoutId: Int,
        item: NavigationDrawerItem,
        menuItem: MenuItem?,
        label: String?,
        listener: NavigationDrawerListener,
    ) {
        // The row is inflated without attaching, so addView places it. Both layouts must have a
        // TextView root or the cast throws.
        val row = LayoutInflater.from(menuView.context).inflate(layoutId, menuView, false) as TextView
        // A value of -1 means the item has no view id or no icon, and the row keeps the layout's
        // own.
        if (item.viewId != -1) row.id = item.viewId
        if (item.iconDrawableId != -1) row.setCompoundDrawablesRelativeWithIntrinsicBounds(item.iconDrawableId, 0, 0, 0)
        row.text = label
        row.setOnClickListener {
            // The drawer closes before the listener runs, so a screen the listener opens isn't
            // covered by the open drawer.
            drawerLayout.closeDrawers()
            listener.onMenuItemClicked(item, menuItem)
        }
        menuView.addView(row)
    }
}
