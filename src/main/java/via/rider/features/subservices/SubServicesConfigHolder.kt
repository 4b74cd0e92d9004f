package via.rider.features.subservices

import via.rider.AppContainer

/**
 * Created once when this file's class loads and shared by everything in the app that reads it.
 */
val config: AppContainer = AppContainer.create()

/**
 * Reads the shared [config] for callers that name it through its holder.
 */
object SubServicesConfigHolder {
    val config: AppContainer
        get() = via.rider.features.subservices.config
}
