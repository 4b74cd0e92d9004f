/*
 * Builds and tracks one MapActivityBrowse analytics event from account, selected sub-service,
 * feature toggle, consent, notification permission and payment state. report first suspends until
 * an account is loaded, then looks up the selected sub-service's name in the cached config, and
 * finally calls the caller's suppliers. This means zone and polygon data are read at the moment of
 * tracking. The source string is passed through unchanged to label what triggered the event.
 */
package via.rider.features.common.use_case

import androidx.compose.runtime.internal.StabilityInferred
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.take
import via.rider.account.data_manager.AccountManager
import via.rider.analytics.logs.trip.MapActivityBrowse
import via.rider.analytics.utils.AnalyticsProfileUtils
import via.rider.features.extra_passengers.di.repository.ExtraPassengersRepository
import via.rider.features.flexity_reader.FlexityReaderConfigRepository
import via.rider.features.notifications.NotificationsManager
import via.rider.features.subservices.repository.SubServiceSelectorRepository
import via.rider.frontend.entity.location.LocationEntity
import via.rider.frontend.response.GetAccountResponse
import via.rider.repository.LocalFeatureToggleRepository
import via.rider.repository.RiderConsentStatusRepository
import via.rider.util.ProfileUtils

@StabilityInferred(parameters = 0)
class ReportMapActivityBrowseEventUseCase(
    private val accountManager: AccountManager,
    private val subServiceSelectorRepository: SubServiceSelectorRepository,
    private val localFeatureToggleRepository: LocalFeatureToggleRepository,
    private val proposalFlowHelperRepository: ExtraPassengersRepository,
    private val consentStatusRepository: RiderConsentStatusRepository,
    private val notificationsManager: NotificationsManager,
    private val flexityConfigRepository: FlexityReaderConfigRepository,
) {
    suspend fun report(
        source: String,
        isInZone: () -> Boolean,
        polygonStyles: () -> List<LocationEntity>,
    ) {
        // Waits for the first loaded account
        val account: GetAccountResponse? =
            accountManager
                .data
                .filter { it != null }
                .take(1)
                .first()
        val selectedSubServiceId = subServiceSelectorRepository.loadSelectedId()
        // runCatching swallows errors from reading the cached config, so a failing or absent
        // config leaves currentSubServiceName null instead of aborting the report.
        val selectedService =
            runCatching {
                flexityConfigRepository.getCachedConfig().subServicesConfig?.subServices
            }.getOrNull()
                ?.firstOrNull { it.id == selectedSubServiceId }
        // isInZone and polygonStyles are each invoked once here; polylineStylesCount is the list
        // size, e.g. three polygons give 3. A missing payment method gives an empty type string.
        MapActivityBrowse(
            isGoogleProxyEnabled = localFeatureToggleRepository.isGoogleProxyEnabled(),
            activeServiceCount = account?.activeSubServices?.size ?: 0,
            currentSubServiceName = selectedService?.name,
            passengerChipText = proposalFlowHelperRepository.toCount,
            scheduleChipText = proposalFlowHelperRepository.fromCount,
            isAnalyticsTrackingEnabled = consentStatusRepository.isAnalyticsTrackingEnabled(),
            isMarketingTrackingEnabled = consentStatusRepository.isMarketingTrackingEnabled(),
            isInServiceZone = isInZone(),
            defaultPaymentMethodType = ProfileUtils.getPaymentMethodDetails()?.paymentMethod?.serverName.orEmpty(),
            profileType = AnalyticsProfileUtils.getProfileType(),
            polylineStylesCount = polygonStyles().size,
            areNotificationsEnabled = notificationsManager.isPushPermissionGranted(),
            source = source,
        ).track()
    }
}
