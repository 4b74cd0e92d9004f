/*
 * Dagger factory for ProposalTermsAndConditionsRepository: each get() reads credentials, city
 * manager and client info from their providers and has ProposalModule build a new repository from
 * them. Two calls therefore give two repositories unless a caller keeps the result.
 */
package via.rider.features.proposal.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import via.rider.features.city.CityManager;
import via.rider.features.proposal_terms_and_conditions.repository.ProposalTermsAndConditionsRepository;
import via.rider.repository.CredentialsRepository;
import via.rider.util.ClientInfoProvider;

/**
 * Provides the sending of accepted provider terms.
 */
public final class ProposalRepositoryFactory implements Factory<ProposalTermsAndConditionsRepository> {
    private final ProposalModule module;
    /**
     * Stored as providers, so the three inputs are looked up on each get(), not when the factory
     * is made.
     */
    private final Provider<CredentialsRepository> credentialsRepositoryProvider;
    private final Provider<CityManager> cityManagerProvider;
    private final Provider<ClientInfoProvider> clientInfoProviderProvider;

    public ProposalRepositoryFactory(ProposalModule module, Provider<CredentialsRepository> credentialsRepositoryProvider, Provider<CityManager> cityManagerProvider, Provider<ClientInfoProvider> clientInfoProviderProvider) {
        this.module = module;
        this.credentialsRepositoryProvider = credentialsRepositoryProvider;
        this.cityManagerProvider = cityManagerProvider;
        this.clientInfoProviderProvider = clientInfoProviderProvider;
    }

    @Override
    public ProposalTermsAndConditionsRepository get() {
        // Each provider's get() runs before the module is called; if one throws, no repository is
        // built.
        return provideProposalTermsRepository(module, credentialsRepositoryProvider.get(), cityManagerProvider.get(), clientInfoProviderProvider.get());
    }

    public static ProposalRepositoryFactory create(ProposalModule module, Provider<CredentialsRepository> credentialsRepositoryProvider, Provider<CityManager> cityManagerProvider, Provider<ClientInfoProvider> clientInfoProviderProvider) {
        // Static shortcut for the constructor, with the same arguments.
        return new ProposalRepositoryFactory(module, credentialsRepositoryProvider, cityManagerProvider, clientInfoProviderProvider);
    }

    public static ProposalTermsAndConditionsRepository provideProposalTermsRepository(ProposalModule module, CredentialsRepository credentialsRepository, CityManager cityManager, ClientInfoProvider clientInfoProvider) {
        // A null from the module becomes a NullPointerException here.
        return Preconditions.checkNotNullFromProvides(module.provideProposalTermsRepository(credentialsRepository, cityManager, clientInfoProvider));
    }
}
