/*
 * Exposes the module's EventBus, created from a Context, as a Dagger provider. A null result fails
 * with NullPointerException.
 */
package via.rider;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import via.rider.eventbus.EventBus;

public abstract class EventBusFactory implements Factory<EventBus> {
    public static EventBus provideEventBus(ViaRiderModule module, Context context) {
        return Preconditions.checkNotNullFromProvides(module.provideEventBus(context));
    }
}
