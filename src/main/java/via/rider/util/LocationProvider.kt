/*
 * Wraps the fused location client of the application context in a process-wide singleton. Every
 * location obtained, from the last location, a one-off request or an update stream, passes through
 * remember, which keeps the newest non-null one in a state flow that lastKnownLocation and
 * userLocationFlow read and that failures fall back to. Callback methods try the last location
 * before a current one; update streams run until stopUpdates gets the returned callback.
 */
package via.rider.util

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.os.Looper
import androidx.core.content.ContextCompat
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback as GmsLocationCallback
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.tasks.CancellationTokenSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withTimeoutOrNull
import via.rider.ViaRiderApplication
import via.rider.controllers.googlemap.LocationCallbackWrapper
import via.rider.frontend.entity.location.ViaLatLng
import via.rider.frontend.entity.location.toViaLatLng
import via.rider.infra.logging.ViaLogger

/**
 * The app's access to the device location (through the fused location provider): the last known
 * location, one-off requests answered through callbacks, and continuous updates. Without the
 * location permission every answer is null and no updates start.
 */
class LocationProvider private constructor(context: Context) : ViaLocationProvider {

    /** Gets a platform location, or null. */
    fun interface LocationResultConsumer {
        fun onLocation(location: Location?)
    }

    /** Gets a location as coordinates, or null. */
    fun interface ViaLatLngResultConsumer {
        fun onLocationResolved(location: ViaLatLng)
    }

    /** Gets a location as map coordinates, or null. */
    fun interface LatLngResultConsumer {
        fun onLocation(location: LatLng?)
    }

    /** Gets the rider's location as coordinates, or null when it is unknown. */
    interface LocationCallback {
        fun onLocation(riderLocation: ViaLatLng?)
    }

    /**
     * The state of a request a caller may give up on: finished when its answer came, cancelled
     * when the caller stopped waiting; whichever happens first wins.
     */
    class CompletionFlags {
        /**
         * Volatile so any thread reads the latest flag; writes go only through the synchronized
         * methods below.
         */
        @Volatile
        var isFinished: Boolean = false
            private set

        @Volatile
        var isCancelled: Boolean = false
            private set

        @Synchronized
        fun finish() {
            // A cancelled request can no longer finish and a finished one can no longer be
            // cancelled, so at most one flag ever becomes true.
            if (!isCancelled) isFinished = true
        }

        @Synchronized
        fun cancel() {
            if (!isFinished) isCancelled = true
        }
    }

    /**
     * The application context is kept so the singleton does not hold on to an activity.
     */
    private val appContext: Context = context.applicationContext
    private val client: FusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(appContext)
    /**
     * Starts as null; only remember writes it and only with non-null values, so once a location is
     * known it is never cleared.
     */
    private val locationState = MutableStateFlow<Location?>(null)

    override val lastKnownLocation: Location?
        get() = locationState.value

    override val userLocationFlow: Flow<Location?> = locationState.asStateFlow()

    override fun getLastLocation(): Location? = lastKnownLocation

    override fun getLocation(): Location? = lastKnownLocation

    /**
     * Fine or coarse permission is enough; the MissingPermission suppressions below rely on this
     * check running first.
     */
    private fun hasPermission(): Boolean =
        ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED

    /**
     * A null answer leaves the stored location as it was but is still returned, so the caller sees
     * null while lastKnownLocation keeps the older value.
     */
    private fun remember(location: Location?): Location? {
        if (location != null) locationState.value = location
        return location
    }

    /**
     * The device's last location (which may be old); null when it has none.
     */
    @SuppressLint("MissingPermission")
    fun getLastLocation(consumer: LocationResultConsumer) {
        if (!hasPermission()) {
            consumer.onLocation(null)
            return
        }
        client.lastLocation
            .addOnSuccessListener { consumer.onLocation(remember(it)) }
            .addOnFailureListener {
                logger.warning("Last location failed", it)
                // A failed call still answers, with the remembered location, which may be older or
                // null.
                consumer.onLocation(lastKnownLocation)
            }
    }

    /**
     * The device's last location, or a fresh one when the device has none.
     */
    fun getLastOrCurrentLocation(consumer: LocationResultConsumer) {
        // Example: a cached fix is passed on as is; a null answer, from the device or from a
        // failure with nothing remembered, triggers one current-location request.
        getLastLocation { last ->
            if (last != null) consumer.onLocation(last) else requestCurrent(consumer)
        }
    }

    @SuppressLint("MissingPermission")
    private fun requestCurrent(consumer: LocationResultConsumer) {
        if (!hasPermission()) {
            consumer.onLocation(null)
            return
        }
        // The token source is not kept, so this request is never cancelled from here and runs
        // until the client answers.
        client.getCurrentLocation(Priority.PRIORITY_BALANCED_POWER_ACCURACY, CancellationTokenSource().token)
            .addOnSuccessListener { consumer.onLocation(remember(it)) }
            .addOnFailureListener {
                logger.warning("Current location failed", it)
                consumer.onLocation(lastKnownLocation)
            }
    }

    fun requestLocation(callback: LocationCallback) {
        getLastOrCurrentLocation { callback.onLocation(it?.toViaLatLng()) }
    }

    /**
     * Only answers when a location is found.
     */
    fun requestLocation(consumer: ViaLatLngResultConsumer) {
        getLastOrCurrentLocation { location -> location?.let { consumer.onLocationResolved(it.toViaLatLng()) } }
    }

    /**
     * Answers null when no location is found (the city request then uses the default location).
     */
    fun requestViaLatLng(consumer: LocationCallback) {
        requestLocation(consumer)
    }

    fun requestLatLng(consumer: LatLngResultConsumer) {
        getLastOrCurrentLocation { location -> consumer.onLocation(location?.let { LatLng(it.latitude, it.longitude) }) }
    }

    /**
     * Continuous updates about every [intervalMillis] to the listener, with high accuracy when
     * asked; null without the permission. Stop them with [stopUpdates].
     */
    @SuppressLint("MissingPermission")
    fun startTrackingUpdates(listener: LocationListener, intervalMillis: Long, highAccuracy: Boolean): GmsLocationCallback? {
        if (!hasPermission()) return null
        // Each update is remembered before the listener gets it, so lastKnownLocation and
        // userLocationFlow follow the tracking stream.
        val callback = LocationCallbackWrapper(LocationListener { location -> listener.onLocationChanged(location.also { remember(it) }) })
        val priority = if (highAccuracy) Priority.PRIORITY_HIGH_ACCURACY else Priority.PRIORITY_BALANCED_POWER_ACCURACY
        // Updates are delivered on the main looper, so the listener runs on the main thread.
        client.requestLocationUpdates(LocationRequest.Builder(priority, intervalMillis).build(), callback, Looper.getMainLooper())
        // This callback is the only handle for stopping the updates; without it they keep running.
        return callback
    }

    /**
     * Continuous high accuracy updates at most every [intervalMillis]; null without the
     * permission. Stop them with [stopUpdates].
     */
    @SuppressLint("MissingPermission")
    fun startLocationUpdates(consumer: LocationResultConsumer, intervalMillis: Long): GmsLocationCallback? {
        if (!hasPermission()) return null
        val callback = object : GmsLocationCallback() {
            override fun onLocationResult(result: LocationResult) {
                // Only the newest location of the batch is passed on; a null one reaches the
                // consumer without clearing the stored value.
                consumer.onLocation(remember(result.lastLocation))
            }
        }
        // Equal minimum and normal intervals mean updates come no faster than asked even when
        // other requests are faster; e.g. 2,000 ms gives at most one update every two seconds.
        val request = LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, intervalMillis)
            .setMinUpdateIntervalMillis(intervalMillis)
            .build()
        client.requestLocationUpdates(request, callback, Looper.getMainLooper())
        return callback
    }

    /**
     * Stops the updates started with the callback; a null callback does nothing.
     */
    fun stopUpdates(callback: GmsLocationCallback?) {
        if (callback != null) client.removeLocationUpdates(callback)
    }

    @SuppressLint("MissingPermission")
    override suspend fun getCurrentLocation(): Location? {
        if (!hasPermission()) return null
        return try {
            // Any failure is logged and answered with null; only a non-null result is remembered.
            remember(client.getCurrentLocation(Priority.PRIORITY_BALANCED_POWER_ACCURACY, CancellationTokenSource().token).await())
        } catch (e: Exception) {
            logger.warning("Current location failed", e)
            null
        }
    }

    /**
     * Example: no fix within 5,000 ms, or a null fix, returns the remembered location, which may
     * be stale or null.
     */
    override suspend fun fetchCurrentLocation(): Location? =
        withTimeoutOrNull(CURRENT_LOCATION_TIMEOUT_MILLIS) { getCurrentLocation() } ?: lastKnownLocation

    companion object {
        private const val CURRENT_LOCATION_TIMEOUT_MILLIS = 5_000L
        private val logger = ViaLogger.getLogger(LocationProvider::class.java)

        /**
         * Double-checked locking: the volatile field skips the lock once set and the second check
         * stops two threads each creating an instance; the application object supplies the
         * context.
         */
        @Volatile
        private var instance: LocationProvider? = null

        @JvmStatic
        fun getInstance(): LocationProvider =
            instance ?: synchronized(this) {
                instance ?: LocationProvider(ViaRiderApplication.getInstance()).also { instance = it }
            }
    }
}
