/*
 * Supplies the drawer's accessibility helper, built from the app resources and the drawer router;
 * each call constructs a new helper, as nothing is cached.
 */
package via.rider.features.common.accessibility.di

import android.content.res.Resources
import via.rider.features.common.accessibility.AccessibilityVisibilityHelper
import via.rider.features.common.drawer.DrawerRouter

/**
 * Provides the accessibility helper of the map screen's drawer.
 */
class AccessibilityModule {

    fun provideDrawerAccessibility(
        resources: Resources,
        drawerRouter: DrawerRouter,
    ): AccessibilityVisibilityHelper = AccessibilityVisibilityHelper(resources, drawerRouter)
}
