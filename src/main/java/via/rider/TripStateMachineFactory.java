/*
 * Provides the TripStateMachine from the module with no inputs. A null result throws
 * NullPointerException when it is provided.
 */
package via.rider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import via.rider.statemachine.TripStateMachine;

public abstract class TripStateMachineFactory implements Factory<TripStateMachine> {
    public static TripStateMachine provideTripStateMachine(ViaRiderModule module) {
        return Preconditions.checkNotNullFromProvides(module.provideTripStateMachine());
    }
}
