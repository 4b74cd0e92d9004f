/*
 * Starts loading Leanplum variables through LeanplumVariablesWorker, but only when the global
 * FeatureFlags switch reports Leanplum enabled.
 */
package via.rider.features.splash.usecase.data

import javax.inject.Inject
import via.rider.managers.FeatureFlags
import via.rider.util.leanplum.LeanplumVariablesWorker

class LeanplumVariablesSync @Inject constructor(
    private val leanplumVariablesWorker: LeanplumVariablesWorker,
) {

    /**
     * The flag is read on every call; when it is off, nothing is started.
     */
    fun syncLeanplumVariables() {
        if (isLeanplumEnabled()) {
            leanplumVariablesWorker.startLoading()
        }
    }

    fun isLeanplumEnabled(): Boolean = FeatureFlags.isLeanplumEnabled()
}
