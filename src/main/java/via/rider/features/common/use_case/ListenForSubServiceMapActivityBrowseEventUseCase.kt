/*
 * Starts a coroutine in the caller's scope that reports a map browse analytics event each time the
 * selected sub-service changes. The zone and polygon suppliers are passed through unevaluated, so
 * they are read when each report runs, not when execute is called.
 */
package via.rider.features.common.use_case

import androidx.compose.runtime.internal.StabilityInferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import via.rider.features.subservices.repository.SubServiceSelectorRepository
import via.rider.frontend.entity.location.LocationEntity

@StabilityInferred(parameters = 0)
class ListenForSubServiceMapActivityBrowseEventUseCase(
    private val subServiceSelectorRepository: SubServiceSelectorRepository,
    private val reportMapActivityBrowseEventUseCase: ReportMapActivityBrowseEventUseCase,
) {
    fun execute(
        scope: CoroutineScope,
        isInZone: () -> Boolean,
        polygonStyles: () -> List<LocationEntity>,
    ) {
        scope.launch {
            // filterNotNull skips empty selections and drop(1) skips the first non-null id, so the
            // starting selection is not reported; each later non-null emission triggers one
            // report.
            subServiceSelectorRepository.selectedIdFlow.filterNotNull().drop(1)
                .collect {
                    reportMapActivityBrowseEventUseCase.report(
                        source = "subservice_change",
                        isInZone = isInZone,
                        polygonStyles = polygonStyles,
                    )
                }
        }
    }
}
