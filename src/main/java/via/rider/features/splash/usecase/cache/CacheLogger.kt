/*
 * Hands out one logger, created once with this object, for all the shared-preferences caches to
 * log through.
 */
package via.rider.features.splash.usecase.cache

import via.rider.infra.logging.ViaLogger

/**
 * One logger shared by every [SharedPrefsCache].
 */
object CacheLogger {
    private val logger: ViaLogger = ViaLogger.getLogger(CacheLogger::class.java)

    fun getLogger(): ViaLogger = logger
}
