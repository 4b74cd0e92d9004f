package via.rider.features.map.di;

import androidx.fragment.app.FragmentActivity;

import dagger.internal.e;
import dagger.internal.i;

import kotlinx.coroutines.n0;

/**
 * Provides a coroutine scope that the module derives from the hosting activity.
 */
public final class MapCoroutineScopeFactory implements e<n0> {
  public static n0 provideCoroutineScope(MapModule instance, FragmentActivity activity) {
    return i.d(instance.provideCoroutineScope(activity));
  }
}
