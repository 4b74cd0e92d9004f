/*
 * Gets the WorkManager for a Context from ViaRiderModule; a null result throws a
 * NullPointerException rather than being injected.
 */
package via.rider;

import android.content.Context;

import androidx.work.WorkManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class WorkManagerFactory implements Factory<WorkManager> {
    public static WorkManager provideWorkManager(ViaRiderModule module, Context context) {
        return Preconditions.checkNotNullFromProvides(module.provideWorkManager(context));
    }
}
