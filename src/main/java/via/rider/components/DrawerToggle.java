/*
 * Extends ActionBarDrawerToggle, which handles the drawer and its open and close descriptions, and
 * adds two reactions: the keyboard is hidden after the drawer opens, and the activity is told
 * after it closes.
 */
package via.rider.components;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBarDrawerToggle;

import via.rider.features.navigation_drawer.NavDrawerManager;
import via.rider.infra.utils.KeyboardUtils;
import via.rider.interfaces.NavigationDrawerListener;

/**
 * Ties the map screen's side menu to the activity: it announces the drawer's opening and closing
 * for accessibility, closes the keyboard when the menu opens and tells the activity (a
 * NavigationDrawerListener) when it closed. The menu's content is managed by the given
 * NavDrawerManager.
 */
public class DrawerToggle extends ActionBarDrawerToggle {

    /**
     * Kept to hide its keyboard and to reach it as a NavigationDrawerListener.
     */
    private final Activity activity;
    @NonNull
    private final NavDrawerManager navDrawerManager;

    public DrawerToggle(@NonNull Activity activity, @NonNull ViaDrawerLayout drawerLayout,
                        @StringRes int openDrawerContentDescRes, @StringRes int closeDrawerContentDescRes,
                        @NonNull NavDrawerManager navDrawerManager) {
        super(activity, drawerLayout, openDrawerContentDescRes, closeDrawerContentDescRes);
        this.activity = activity;
        this.navDrawerManager = navDrawerManager;
    }

    @Override
    public void onDrawerOpened(@NonNull View drawerView) {
        super.onDrawerOpened(drawerView);
        // The keyboard is hidden once the drawer is fully open, not while it slides.
        KeyboardUtils.hideKeyboard(activity);
    }

    @Override
    public void onDrawerClosed(@NonNull View drawerView) {
        super.onDrawerClosed(drawerView);
        // Activities not implementing NavigationDrawerListener get no close callback; the toggle
        // still works for them.
        if (activity instanceof NavigationDrawerListener) {
            ((NavigationDrawerListener) activity).onDrawerClosed();
        }
    }
}
