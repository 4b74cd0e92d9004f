/*
 * Decides which sub-service flow applies from the sub-service ids at the user's location, the
 * account's active sub-services and the location. determineFlowType runs the legacy migrator,
 * reads the stored selection from the selector repository and checks ordered cases. Some cases
 * write a new selection back to that repository, and the fallback to a local sub-service also logs
 * an analytics event.
 */
package via.rider.features.subservices.usecase

import via.rider.analytics.AnalyticsTracker
import via.rider.features.splash.usecase.SubServiceFlowType
import via.rider.features.subservices.analytics.SubServiceSmartSelectorTriggered
import via.rider.features.subservices.repository.LegacySubServiceMigrator
import via.rider.features.subservices.repository.SubServiceSelectorRepository
import via.rider.frontend.entity.location.ViaLatLng
import via.rider.frontend.entity.rider.services.AccountSubServiceEntity
import via.rider.frontend.entity.rider.services.AccountSubServiceUtils
import via.rider.infra.logging.ViaLogger

class InitSubServiceFlowTypeUseCase(
    private val subServiceSelectorRepository: SubServiceSelectorRepository,
    private val legacySubServiceUpgradeUseCase: LegacySubServiceMigrator,
    private val analyticsTracker: AnalyticsTracker
) {
    private val logger = ViaLogger.getLogger(InitSubServiceFlowTypeUseCase::class.java)

    /**
     * Stores the type of the only active sub-service as the selection; with zero entries, more
     * than one, or a null type, nothing is written.
     */
    private fun autoSelectSingleSubService(
        activeSubService: List<AccountSubServiceEntity>
    ) {
        if (activeSubService.size == 1) {
            activeSubService.first().type?.let {
                subServiceSelectorRepository.setSelectedSubServiceId(it)
            }
        }
    }

    fun determineFlowType(
        subservicesInUserLocation: Set<String>,
        activeSubService: List<AccountSubServiceEntity>,
        userLocation: ViaLatLng?
    ): SubServiceFlowType {
        logger.verbose("InitSubServiceFlowTypeUseCase invoked")

        legacySubServiceUpgradeUseCase.migrate()

        val currentSelectedId = subServiceSelectorRepository.loadSelectedId()
        logger.verbose("Current selected subservice: $currentSelectedId")

        val hasMultipleActiveSubServices =
            AccountSubServiceUtils.hasMultipleActiveSubServices(activeSubService)
        val hasNoLocation = userLocation == null
        // The selector path applies only with several active sub-services and either no local
        // sub-service ids or no known location.
        val shouldShowSelector =
            (subservicesInUserLocation.isEmpty() || hasNoLocation) && hasMultipleActiveSubServices
        val isManualSelection = currentSelectedId == null && hasMultipleActiveSubServices

        // Cases are checked in order, so a missing stored id with several active sub-services wins
        // over the location checks below.
        return when {
            !hasMultipleActiveSubServices -> {
                autoSelectSingleSubService(activeSubService)
                SubServiceFlowType.None
            }

            isManualSelection -> SubServiceFlowType.SubserviceManualSelection
            currentSelectedId in subservicesInUserLocation || shouldShowSelector -> SubServiceFlowType.SubServiceAlreadySelected
            // The stored selection is not available here, so fall back to the first local sub service
            subservicesInUserLocation.isNotEmpty() -> {
                // Example: two active sub-services, stored id "a", a known location and local ids
                // {"b", "c"}; "a" is not local, so the set's first id in iteration order, "b", is
                // saved and SubServiceFirstItemSelected is returned.
                subServiceSelectorRepository.setSelectedSubServiceId(subservicesInUserLocation.first())
                analyticsTracker.trackAnalyticsLog(SubServiceSmartSelectorTriggered(userLocation, activeSubService))
                SubServiceFlowType.SubServiceFirstItemSelected
            }

            else -> SubServiceFlowType.None
        }
    }

}
