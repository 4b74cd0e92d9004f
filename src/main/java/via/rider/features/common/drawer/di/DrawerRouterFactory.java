/*
 * The generated graph gets the module's router through this static call, and a null return from
 * the module throws at once instead of being injected.
 */
package via.rider.features.common.drawer.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import via.rider.features.common.drawer.DrawerRouter;

/**
 * Factory for the app's drawer router; the router is built by the module.
 */
public abstract class DrawerRouterFactory implements Factory<DrawerRouter> {
  public static DrawerRouter provideDrawerRouter(DrawerModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideDrawerRouter());
  }
}
