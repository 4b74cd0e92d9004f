/*
 * Gives Dagger a static way to obtain the drawer accessibility helper from a module instance, and
 * fails on a null result.
 */
package via.rider.features.common.accessibility.di;

import android.content.res.Resources;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import via.rider.features.common.accessibility.AccessibilityVisibilityHelper;
import via.rider.features.common.drawer.DrawerRouter;

/**
 * Factory for the drawer accessibility helper; the helper is built by the module.
 */
public abstract class DrawerAccessibilityFactory implements Factory<AccessibilityVisibilityHelper> {
  public static AccessibilityVisibilityHelper provideDrawerAccessibility(AccessibilityModule instance,
      Resources resources, DrawerRouter drawerRouter) {
    // checkNotNullFromProvides throws if the module returns null, so injection fails here instead
    // of passing a null helper onward.
    return Preconditions.checkNotNullFromProvides(instance.provideDrawerAccessibility(resources, drawerRouter));
  }
}
