package via.rider.features.consent_manager.usecase

import androidx.lifecycle.Observer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.cancellable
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
    fun execute(observer: Observer<Boolean>) = CoroutineScope(Dispatchers.Main).launch {
        // Collects on a fresh scope, so it runs until the returned Job is cancelled.
        riderConsentStatusRepository.analyticsTrackingEnabledFlow.cancellable().collect(ConsentStatusCollector(observer))
    }

}
