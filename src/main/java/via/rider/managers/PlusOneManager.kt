/*
 * Loads the passenger and item types for extra riders. refreshPlusOneAndInit checks the feature
 * toggle first and then requests the types. Every outcome ends in markLoaded, so the manager
 * always leaves its loading state. On success the types are stored through setSavedTypes before
 * the manager is marked loaded. Java callers reach the entry point under the name refreshPlusOne.
 */
package via.rider.managers

import via.rider.frontend.response.GetPassengersTypesResponse
import via.rider.infra.frontend.error.APIError
import via.rider.repository.LocalFeatureToggleRepository

/**
 * Exposes the manager's repository to the extension functions in this file.
 */
val PlusOneTypeManager.localFeatureToggleRepository: LocalFeatureToggleRepository
    get() = featureToggles

/**
 * Requests the passenger types from the server when the feature is enabled,
 * stores them and marks the manager as loaded.
 */
@JvmName("refreshPlusOne")
fun PlusOneTypeManager.refreshPlusOneAndInit() {
    // With the feature off, no request is made, but the manager is still marked loaded so anything
    // waiting on loading is not blocked.
    if (!localFeatureToggleRepository.isPlusOneTypesEnabled()) {
        markLoaded()
        return
    }

    // The third callback is left empty, so only success and error drive the state.
    requestTypes(
        {
            // Success and error go to the private handlers below, and each handler ends by marking
            // the manager loaded.
            onPassengerCountReceived(it)
        },
        {
            onPassengerCountError(it)
        },
        { }
    )
}

private fun PlusOneTypeManager.onPassengerCountReceived(response: GetPassengersTypesResponse) {
    PlusOneTypeManager.logger.info("initPassengerCount: Got passenger count")

    setSavedTypes(
        response.plusOneTypePassengers,
        response.plusOneTypeItems
    )
    // Marked loaded only after the types are stored, so readers see the new data.
    markLoaded()
}

private fun PlusOneTypeManager.onPassengerCountError(e: APIError) {
    PlusOneTypeManager.logger.warning("initPassengerCount: Failed to get passenger count", e)
    // A failed request still marks the manager loaded; earlier saved types are left as they were.
    markLoaded()
}
