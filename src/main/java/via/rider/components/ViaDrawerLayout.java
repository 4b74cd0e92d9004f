/*
 * A DrawerLayout whose helpers act only on the drawer at the start edge, which is the left edge in
 * left-to-right layouts and the right edge in right-to-left ones. toggleDrawer reads that drawer's
 * state to choose between closing and opening.
 */
package via.rider.components;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

/**
 * The map screen's drawer layout; its side menu opens from the start edge.
 */
public class ViaDrawerLayout extends DrawerLayout {

    public ViaDrawerLayout(@NonNull Context context) {
        super(context);
    }

    public ViaDrawerLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ViaDrawerLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean isDrawerOpened() {
        return isDrawerOpen(GravityCompat.START);
    }

    /**
     * Opens the side menu when it is closed and closes it when it is open.
     */
    public void toggleDrawer(boolean animate) {
        // DrawerLayout throws when no child has start gravity, so the layout needs such a drawer
        // child.
        if (isDrawerOpened()) {
            closeDrawer(GravityCompat.START, animate);
        } else {
            openDrawer(GravityCompat.START, animate);
        }
    }
}
