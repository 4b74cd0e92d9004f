/*
 * Launches one coroutine in the caller's scope that waits in turn for the account data, a
 * completed booking-methods flag and the polygons, then reports once with source "app_open";
 * cancelling the scope before all three arrive drops the report.
 */
package via.rider.features.common.use_case

import androidx.compose.runtime.internal.StabilityInferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import via.rider.account.data_manager.AccountManager
import via.rider.features.service_area.repo.polygons.PolygonsStateHolder
import via.rider.features.timeslots.repo.TimeslotMethodsRepository
import via.rider.frontend.entity.location.LocationEntity
import via.rider.managers.PlusOneTypeManager

/**
 * Reports the map screen's browse event once, when the screen first has what the event describes:
 * the account, the booking methods of the city and the service area.
 */
@StabilityInferred(parameters = 0)
class ListenForInitialMapActivityBrowseEventUseCase(
    private val accountManager: AccountManager,
    private val timeslotMethodsRepository: TimeslotMethodsRepository,
    private val concessionPlusOneResponseManager: PlusOneTypeManager,
    private val localPolygonsRepository: PolygonsStateHolder,
    private val reportMapActivityBrowseEventUseCase: ReportMapActivityBrowseEventUseCase,
) {
    /**
     * The lambdas are read at report time, so the event sees the zone state and polygons of that
     * moment.
     */
    fun execute(
        scope: CoroutineScope,
        isInZone: () -> Boolean,
        polygonStyles: () -> List<LocationEntity>,
    ) {
        scope.launch {
            // Each wait takes the first matching value and stops collecting, so later account,
            // method or polygon updates never cause a second report.
            accountManager.data.filterNotNull().first()
            // False values are skipped; only a true flag lets the chain continue.
            timeslotMethodsRepository.completedFlow.first { it }
            localPolygonsRepository.getPolygonsFlow().filterNotNull().first()
            reportMapActivityBrowseEventUseCase.report(
                source = "app_open",
                isInZone = isInZone,
                polygonStyles = polygonStyles,
            )
        }
    }
}
