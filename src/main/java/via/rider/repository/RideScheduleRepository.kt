/*
 * Holds a ride schedule in memory as a StateFlow, so collectors of rideScheduleFlow receive each
 * new value while getRideSchedule reads the latest synchronously. A lazily created shared instance
 * is exposed to Java as a static getter, and clear resets the value to null.
 */
package via.rider.repository

import androidx.compose.runtime.internal.StabilityInferred
import kotlin.jvm.JvmStatic
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.Flow
import via.rider.components.timepicker.timeslots.RideSchedule
import via.rider.infra.logging.ViaLogger

@StabilityInferred(parameters = 0)
class RideScheduleRepository {

    private val logger: ViaLogger = ViaLogger.getLogger(RideScheduleRepository::class.java)
    /**
     * StateFlow skips emitting a value equal to the current one, so saving an equal schedule does
     * not notify collectors.
     */
    private val _rideScheduleFlow = MutableStateFlow(null as RideSchedule?)
    val rideScheduleFlow: Flow<RideSchedule?> = _rideScheduleFlow
    companion object {
        @get:JvmStatic
        val instance: RideScheduleRepository by lazy { RideScheduleRepository() }
    }
    init {
        logger.debug("RideScheduleRepository initialized")
    }

    fun clear() {
        logger.debug("Clearing ride schedule from memory")
        _rideScheduleFlow.value = null
    }

    fun getRideSchedule(): RideSchedule? {
        val rideSchedule = _rideScheduleFlow.value
        logger.debug("Getting ride schedule from memory: $rideSchedule")
        return rideSchedule
    }

    fun hasRideSchedule(): Boolean {
        // A saved schedule whose startTime is null counts as no schedule here, although
        // getRideSchedule still returns it.
        val hasRideSchedule = _rideScheduleFlow.value?.startTime != null
        logger.debug("Has ride schedule: $hasRideSchedule")
        return hasRideSchedule
    }

    fun save(rideSchedule: RideSchedule) {
        // A clone is stored rather than the caller's object; the log line prints the original
        // argument.
        _rideScheduleFlow.value = rideSchedule.clone()
        logger.debug("Ride schedule saved to memory: $rideSchedule")
    }
}
