/*
 * Provides a CoroutineScope that the map module builds from the FragmentActivity it is given, and
 * throws on null.
 */
package via.rider.features.map.di;

import androidx.fragment.app.FragmentActivity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import kotlinx.coroutines.CoroutineScope;

public abstract class MapCoroutineScopeFactory implements Factory<CoroutineScope> {
  public static CoroutineScope provideCoroutineScope(MapModule instance, FragmentActivity activity) {
    return Preconditions.checkNotNullFromProvides(instance.provideCoroutineScope(activity));
  }
}
