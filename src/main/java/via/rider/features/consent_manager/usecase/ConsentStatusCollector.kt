package via.rider.features.consent_manager.usecase

import androidx.lifecycle.Observer
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow collector registered to collect status of analytics tracking permission.
 */
internal class ConsentStatusCollector(private val observer: Observer<Boolean>) : FlowCollector<Boolean> {

    /**
     * Updates analytics tracking permission.
     * @param enabled Current analytics tracking permission. True when Rider agreed to allow analytics tracking, otherwise false.
     */
    override suspend fun emit(enabled: Boolean) {
        // Called from the collecting coroutine, once per emitted value, including repeats.
        observer.onChanged(enabled)
    }

}
