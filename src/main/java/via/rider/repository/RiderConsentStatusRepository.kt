package via.rider.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.distinctUntilChanged
import via.rider.account.data_manager.AccountManager
import via.rider.frontend.entity.rider.RiderConsentStatus
import via.rider.infra.logging.ViaLogger

/**
 * This repository is responsible for managing the rider's consent status for different tracking types from AccountManager
 * and provide access to the consent status.
 */
class RiderConsentStatusRepository(private val accountManager: AccountManager) {

    val logger = ViaLogger.getLogger(RiderConsentStatusRepository::class.java)

    /**
     * Read on each access from the account data's current value, so it is null until account data
     * is loaded.
     */
    private val riderConsent: Map<String, RiderConsentStatus>?
        get() = accountManager.data.value?.riderConsent

    private val riderConsentMapFlow: Flow<Map<String, RiderConsentStatus>?> = accountManager.data.map {
        it?.riderConsent
    }.distinctUntilChanged()

    /**
     * Emits true while no consent map is present, so analytics defaults to on until consent data
     * says otherwise.
     */
    val analyticsTrackingEnabledFlow: Flow<Boolean> = riderConsentMapFlow.map { riderConsentMap ->
        riderConsentMap?.let {
            isAnalyticsTrackingEnabled(riderConsentMap)
        } ?: true
    }.distinctUntilChanged()

    /**
     * Falls back to true when no consent map is available, matching the flow above.
     */
    fun isAnalyticsTrackingEnabled(): Boolean {
        return riderConsent?.let {
            isAnalyticsTrackingEnabled(it)
        } ?: true
    }

    /**
     * Unlike analytics, marketing tracking defaults to off when no consent map is available.
     */
    fun isMarketingTrackingEnabled(): Boolean {
        return riderConsent?.let {
            isMarketingTrackingEnabled(it)
        } ?: false
    }

    /**
     * Analytics tracking is on unless the rider refused it.
     */
    private fun isAnalyticsTrackingEnabled(riderConsentMap: Map<String, RiderConsentStatus>): Boolean =
        riderConsentMap[ANALYTICS_TRACKING_KEY] != RiderConsentStatus.DENIED

    /**
     * Marketing tracking is on only when the rider agreed to it.
     */
    private fun isMarketingTrackingEnabled(riderConsentMap: Map<String, RiderConsentStatus>): Boolean =
        riderConsentMap[MARKETING_TRACKING_KEY] == RiderConsentStatus.GRANTED

    private companion object {
        const val ANALYTICS_TRACKING_KEY = "analytics_tracking"
        const val MARKETING_TRACKING_KEY = "marketing_tracking"
    }
}
