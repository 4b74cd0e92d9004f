/*
 * Holds the debug settings, location and credentials dependencies, plus a class-scoped logger, for
 * an incoming Intent that is passed to handleIntent.
 */
package via.rider.features.splash.usecase

import android.content.Intent
import via.rider.features.debug.settings.repository.DebugSettingsRepository
import via.rider.infra.logging.ViaLogger
import via.rider.repository.CredentialsRepository
import via.rider.util.ViaLocationProvider

class SplashIntentHandler(
    private val devSettingsRepository: DebugSettingsRepository,
    private val viaLocationProvider: ViaLocationProvider,
    private val credentialsRepository: CredentialsRepository
) {

    companion object {
        /**
         * Lives in the companion object, so all instances share one logger that is created once
         * for the class.
         */
        private val logger = ViaLogger.getLogger(SplashIntentHandler::class.java)
    }

    fun handleIntent(intent: Intent) {

    }

}
