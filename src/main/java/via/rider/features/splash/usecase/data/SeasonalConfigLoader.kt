/*
 * Loads seasonal configuration through the injected RideFlowManager, logging and swallowing an
 * IllegalStateException so a failed load does not abort the caller.
 */
package via.rider.features.splash.usecase.data

import android.content.Context
import javax.inject.Inject
import via.rider.infra.logging.ViaLogger
import via.rider.managers.RideFlowManager

class SeasonalConfigLoader @Inject constructor(
    private val seasonalConfigManager: RideFlowManager,
) {

    private val logger: ViaLogger = ViaLogger.getLogger(SeasonalConfigLoader::class.java)

    fun loadSeasonalConfig(context: Context) {
        // Only IllegalStateException is caught; any other exception propagates to the caller.
        try {
            seasonalConfigManager.loadConfig(context)
        } catch (e: IllegalStateException) {
            logger.warning("Error while trying to load Seasonal config", e)
        }
    }
}
