package via.rider.activities;

import via.rider.repository.CredentialsRepository;

/**
 * The type the rest of the app knows its screens by: every rider screen is one, so the injected
 * repositories and helpers of {@link ViaRiderActivity} are reachable through it.
 */
public abstract class BaseRiderActivity extends ViaRiderActivity {

    /**
     * The stored session of the rider: the same repository as credentialsRepository, injected
     * with it.
     */
    protected CredentialsRepository authManager;
}
