/*
 * Looks up the address at a coordinate and reports it through two Kotlin callbacks. findAddress
 * wraps them into the internal callback interfaces and picks one path by the options:
 * GoogleAddressFinder, built once per finder with the same options, or the platform Geocoder on a
 * single background thread shared by every instance. find is findAddress with the cache off.
 */
package via.rider.util.address.finder

import android.content.Context
import android.location.Geocoder
import via.rider.infra.logging.ViaLogger
import via.rider.model.AddressEntity
import via.rider.util.address.finder.internal.AddressErrorCallback
import via.rider.util.address.finder.internal.AddressResultCallback
import via.rider.util.address.finder.internal.BaseAddressFinder
import via.rider.util.address.finder.internal.google.GoogleAddressFinder
import java.util.concurrent.Executors

/**
 * Finds the address at a place: through the maps geocoding service, or with the device's own
 * geocoder when [AddressFinderOptions.disableGeocoding] is set. Answers come on the main thread for
 * the service and on a background thread for the device geocoder.
 */
class AddressFinder(context: Context, private val options: AddressFinderOptions) {

    /**
     * The application context is kept instead of the caller's, so a finder holds no reference to
     * an activity.
     */
    private val appContext: Context = context.applicationContext
    private val googleAddressFinder: BaseAddressFinder = GoogleAddressFinder(appContext, options)

    /**
     * Finds the address; a failed lookup reports its error (the service also delivers a default
     * address text first).
     */
    fun find(
        request: AddressFinderRequest,
        onSuccess: (AddressFinderResult) -> Unit,
        onError: (Throwable) -> Unit,
    ) = findAddress(request, onSuccess, onError, false)

    /**
     * @param useCache whether the last address found may be given again instead of a new lookup
     */
    fun findAddress(
        request: AddressFinderRequest,
        onSuccess: (AddressFinderResult) -> Unit,
        onError: (Throwable) -> Unit,
        useCache: Boolean,
    ) {
        // A null result is dropped here: neither onSuccess nor onError hears of it.
        val resultCallback = AddressResultCallback { result -> result?.let(onSuccess) }
        val errorCallback = AddressErrorCallback { error -> onError(error) }
        if (options.disableGeocoding) {
            findWithDeviceGeocoder(request, resultCallback, errorCallback)
        } else {
            googleAddressFinder.requestAddress(request, resultCallback, errorCallback, useCache)
        }
    }

    @Suppress("DEPRECATION")
    private fun findWithDeviceGeocoder(
        request: AddressFinderRequest,
        resultCallback: AddressResultCallback,
        errorCallback: AddressErrorCallback,
    ) {
        // Without a platform geocoder the error is reported right away on the calling thread;
        // every other outcome arrives on the executor thread.
        if (!Geocoder.isPresent()) {
            errorCallback.onError(IllegalStateException("No geocoder on this device"))
            return
        }
        executor.execute {
            try {
                val location = request.location
                // Asks for at most one address and takes the first; a null list and an empty one
                // both give null.
                val address = Geocoder(appContext).getFromLocation(location.latitude, location.longitude, 1)?.firstOrNull()
                if (address == null) {
                    errorCallback.onError(IllegalStateException("No address at ${request.query}"))
                    return@execute
                }
                // maxAddressLineIndex is -1 when the address has no lines, and then there is no
                // full text.
                val fullAddress = if (address.maxAddressLineIndex >= 0) address.getAddressLine(0) else null
                // The short name falls back from feature name to street to the full line, and may
                // still be null.
                val shortName = address.featureName ?: address.thoroughfare ?: fullAddress
                resultCallback.onResult(AddressFinderResult(AddressEntity(shortName, shortName, fullAddress, fullAddress)))
            } catch (e: Exception) {
                // Any exception, from the geocoder or from onSuccess itself, is logged and goes to
                // onError, so a success callback that throws is reported as a failure.
                logger.warning("Device geocoding failed", e)
                errorCallback.onError(e)
            }
        }
    }

    private companion object {
        val logger: ViaLogger = ViaLogger.getLogger(AddressFinder::class.java)
        /**
         * One thread for all finders, so device lookups run one after another in the order they
         * were asked.
         */
        val executor = Executors.newSingleThreadExecutor()
    }
}
