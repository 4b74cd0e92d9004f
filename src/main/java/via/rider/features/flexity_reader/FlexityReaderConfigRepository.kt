/*
 * Keeps the flexity reader configuration in three layers: an in-memory AtomicReference, a JSON
 * string in SharedPreferences, and the server behind FlexityReaderApi. refreshAndGetConfig fetches
 * from the server, stores the result in memory and in prefs under one mutex, then schedules the
 * refresh worker. getCachedConfig reads memory first, then prefs, under the same mutex, and throws
 * when neither holds a value. A value read from prefs is not put back into memory, so until a
 * refresh succeeds each call parses the JSON again.
 */
package via.rider.features.flexity_reader

import android.content.SharedPreferences
import com.google.gson.Gson
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import via.rider.features.flexity_reader.networking.FlexityReaderApi
import via.rider.features.flexity_reader.networking.FlexityReaderConfigReq
import via.rider.frontend.entity.auth.WhoAmI
import via.rider.infra.logging.ViaLogger
import via.rider.repository.CredentialsRepository

class FlexityReaderConfigRepository(
    private val sharedPreferences: SharedPreferences,
    private val credentialsRepository: CredentialsRepository,
    private val gson: Gson,
    private val flexityReaderApi: FlexityReaderApi,
) {
    companion object {
        private const val RIDER_FLEXITY_READER_CONFIGURATION_KEY =
            "via.rider.repository.RIDER_FLEXITY_READER_CONFIGURATION_KEY"
    }

    private val cachedConfig = AtomicReference<FlexityReaderConfig?>(null)
    private val configMutex = Mutex()
    private val logger = ViaLogger.getLogger(FlexityReaderConfigRepository::class.java)

    private suspend fun fetchConfigFromServer(): FlexityReaderConfig = withContext(Dispatchers.IO) {
        val whoAmI: WhoAmI? = credentialsRepository.getCredentials().orElse(null)
        // With no stored credentials whoAmI is null and the non-null assertion throws, which
        // refreshAndGetConfig turns into Failed.
        return@withContext flexityReaderApi.getFlexityReaderConfig(
            request = FlexityReaderConfigReq(whoAmI!!)
        ).let {
            FlexityReaderConfig(
                it.settings,
                it.rules
            )
        }
    }

    private suspend fun loadConfigFromSharedPrefs(): FlexityReaderConfig? = withContext(Dispatchers.IO) {
        // A missing key and a stored blank string both return null here, so getCachedConfig goes
        // on to throw.
        val serializedConfig = sharedPreferences.getString(RIDER_FLEXITY_READER_CONFIGURATION_KEY, "") ?: ""
        if (serializedConfig.isBlank()) {
            return@withContext null
        } else {
            return@withContext gson.fromJson(serializedConfig, FlexityReaderConfig::class.java)
        }
    }

    suspend fun getCachedConfig(): FlexityReaderConfig = configMutex.withLock {
        return@withLock (cachedConfig.get() ?: loadConfigFromSharedPrefs())
            ?: throw IllegalStateException("no cached configuration data found")
    }

    suspend fun refreshAndGetConfig(): FlexityData = withContext(Dispatchers.IO) {
        logger.info("refreshAndGetConfig()")

        return@withContext try {
            val data = fetchConfigFromServer()
            val serializedConfig = gson.toJson(data)

            // The network call and JSON encoding run outside the lock; only the two writes are
            // held together, so getCachedConfig cannot run between them. commit writes
            // synchronously, which is acceptable on the IO dispatcher.
            configMutex.withLock {
                cachedConfig.set(data)
                sharedPreferences.edit().putString(RIDER_FLEXITY_READER_CONFIGURATION_KEY, serializedConfig).commit()
            }

            // Reached only after fetch and storage succeed, so a failed refresh does not
            // reschedule the worker.
            RefreshFlexityReaderConfigWorker.schedule()

            FlexityData.Success(data)
        } catch (e: Throwable) {
            logger.warning("refreshAndGetConfig() failed", e)
            FlexityData.Failed
        }
    }
}
