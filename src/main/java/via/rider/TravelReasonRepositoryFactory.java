/*
 * Exposes TravelReasonRepository, which the module constructs from a Context, as a Dagger binding.
 * A null return fails provision with NullPointerException.
 */
package via.rider;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import via.rider.repository.TravelReasonRepository;

public abstract class TravelReasonRepositoryFactory implements Factory<TravelReasonRepository> {
    public static TravelReasonRepository provideTravelReasonRepository(ViaRiderModule module, Context context) {
        return Preconditions.checkNotNullFromProvides(module.provideTravelReasonRepository(context));
    }
}
