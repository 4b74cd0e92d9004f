/*
 * Exposes RideProposalRepository, which the module creates from a Context, as a Dagger provider.
 * Provision fails with NullPointerException on a null repository.
 */
package via.rider;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import via.rider.repository.RideProposalRepository;

public abstract class RideProposalRepositoryFactory implements Factory<RideProposalRepository> {
    public static RideProposalRepository provideRideProposalRepository(ViaRiderModule module, Context context) {
        return Preconditions.checkNotNullFromProvides(module.provideRideProposalRepository(context));
    }
}
