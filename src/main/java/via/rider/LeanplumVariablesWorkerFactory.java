/*
 * Supplies LeanplumVariablesWorker from the module, which needs no dependencies. If the module
 * returns null, provision fails with NullPointerException.
 */
package via.rider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import via.rider.util.leanplum.LeanplumVariablesWorker;

public abstract class LeanplumVariablesWorkerFactory implements Factory<LeanplumVariablesWorker> {
    public static LeanplumVariablesWorker provideLeanplumVariablesWorker(ViaRiderModule module) {
        return Preconditions.checkNotNullFromProvides(module.provideLeanplumVariablesWorker());
    }
}
