/*
 * Carries the details of one prescheduled recurring series ride. Jackson reads them through the
 * @JsonCreator constructor and writes them through the getters, under the same snake_case keys.
 * The derived opening timestamp is left out of JSON and reads the feature toggle from the global
 * repository container on each access, so its source can change while the object lives.
 */
package via.rider.frontend.entity.ride.recurring

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable
import via.rider.frontend.entity.ride.RideTask
import via.rider.repository.repository.RepositoriesContainer

/**
 * Every field may be null, and only rideCost is a var that can be reassigned after construction.
 * With the toggle on, an empty or null displayTime makes firstOpeningTimeSlotsTs null rather than
 * falling back to openingTimeSlotsTs.
 */
class PrescheduledRecurringSeriesRideDetails @JsonCreator constructor(
    @param:JsonProperty("opening_timeslot_ts") @get:JsonProperty("opening_timeslot_ts") val openingTimeSlotsTs: Long?,
    @param:JsonProperty("closing_timeslot_ts") @get:JsonProperty("closing_timeslot_ts") val closingTimeSlotsTs: Long?,
    @param:JsonProperty("timeslot_method") @get:JsonProperty("timeslot_method") val timeslotMethod: String?,
    @param:JsonProperty("display_status") @get:JsonProperty("display_status") val displayStatus: String?,
    @param:JsonProperty("pickup") @get:JsonProperty("pickup") val pickup: RideTask?,
    @param:JsonProperty("dropoff") @get:JsonProperty("dropoff") val dropoff: RideTask?,
    @param:JsonProperty("ride_cost") @get:JsonProperty("ride_cost") var rideCost: String?,
    @param:JsonProperty("display_time") @get:JsonProperty("display_time") val displayTime: List<DisplayTime>?
) : Serializable {

    // With prescheduling v3 the first display time supplies the opening time slot.
    @get:JsonIgnore
    val firstOpeningTimeSlotsTs: Long?
        get() = if (
            RepositoriesContainer.getInstance().featureToggleRepository.isPreschedulingV3Enabled
        ) displayTime?.getOrNull(0)?.openingTimeSlotsTs
        else openingTimeSlotsTs
}
