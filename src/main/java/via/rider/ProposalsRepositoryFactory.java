/*
 * Provides the ProposalsRepository straight from ViaRiderModule with no arguments; a null result
 * throws instead of being injected.
 */
package via.rider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import via.rider.repository.ProposalsRepository;

public abstract class ProposalsRepositoryFactory implements Factory<ProposalsRepository> {
    public static ProposalsRepository provideProposalsRepository(ViaRiderModule module) {
        return Preconditions.checkNotNullFromProvides(module.provideProposalsRepository());
    }
}
