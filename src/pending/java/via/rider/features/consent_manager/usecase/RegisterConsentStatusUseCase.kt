package via.rider.features.consent_manager.usecase

import androidx.lifecycle.Observer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.a1
import kotlinx.coroutines.flow.g
import kotlinx.coroutines.launch
import via.rider.repository.RiderConsentStatusRepository

/**
 * Monitors current analytic tracking permission state.
 */
class RegisterConsentStatusUseCase(
    val riderConsentStatusRepository: RiderConsentStatusRepository
) {

    /**
     * Invokes Observer with current analytics tracking permission.
     * @param observer Observer that is invoked when analytics tracking permission is changed.
     * @return Job that runs coroutine. Can be used to stop coroutine when use case is not needed any more.
     */
    fun execute(observer: Observer<Boolean>) = CoroutineScope(a1.c()).launch {
        // Collects on a fresh scope, so it runs until the returned Job is cancelled.
        g.g(riderConsentStatusRepository.analyticsTrackingEnabledFlow).collect(ConsentStatusCollector(observer))
    }

}
