/*
 * Creates its repository once in the constructor and hands out that same instance from the getter
 * for as long as the manager lives.
 */
package via.rider.repository;

import android.content.Context;

/**
 * Gives access to repositories that are not injected.
 */
public class RepositoryManager {

    private final ABTestingRepository mABTestingRepository;

    public RepositoryManager(Context context) {
        mABTestingRepository = new ABTestingRepository(context);
    }

    public ABTestingRepository getmABTestingRepository() {
        return mABTestingRepository;
    }
}
