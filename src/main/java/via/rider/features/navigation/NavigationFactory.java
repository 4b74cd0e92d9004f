/*
 * A static provider that asks NavigationModule for the dispatcher. Dagger's
 * checkNotNullFromProvides makes a null result fail at once instead of being injected.
 */
package via.rider.features.navigation;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory for the navigation dispatcher; the module builds it.
 */
public abstract class NavigationFactory implements Factory<NavigationDispatcher> {
  public static NavigationDispatcher provide(NavigationModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideNavigationDispatcher());
  }
}
