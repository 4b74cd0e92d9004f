package via.rider.frontend.entity.directions

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

/**
 * A point in time in seconds since the epoch, with the time zone it is to be shown in.
 */
data class TimeAndZone @JsonCreator constructor(
    @param:JsonProperty("timestamp") @get:JsonProperty("timestamp") val timestamp: Long?,
    @param:JsonProperty("timezone") @get:JsonProperty("timezone") val timezone: String? = null
) : Serializable
