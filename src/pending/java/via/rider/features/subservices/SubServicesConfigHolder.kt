package via.rider.features.subservices

import via.rider.AppContainer

/**
 * Created once when this file's class loads and shared by everything in the app that reads it.
 */
val config: AppContainer = AppContainer.create()
