package via.rider.frontend.entity.im_late

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

/**
 * Booking details of rides, keyed by ride id (as a string): what was booked, so a late rider can
 * rebook the same trip.
 */
data class GetRideDetailsResponse @JsonCreator constructor(
    @param:JsonProperty("bookings") @field:JsonProperty("bookings") private val bookingsOrNull: Map<String, Booking>? = null
) : Serializable {

    /**
     * Empty when the server sends no bookings.
     */
    @get:JsonIgnore
    val bookings: Map<String, Booking>
        get() = bookingsOrNull.orEmpty()

    /**
     * What one ride was booked with: reasons for travel, pickup and drop-off notes, passenger
     * count and passenger types.
     */
    data class Booking @JsonCreator constructor(
        @param:JsonProperty("travel_reasons") @get:JsonProperty("travel_reasons") val travelReasons: List<String>? = null,
        @param:JsonProperty("ride_notes") @get:JsonProperty("ride_notes") val rideNotes: List<RideNote>? = null,
        @param:JsonProperty("n_passengers") @get:JsonProperty("n_passengers") val passengersCount: Int? = null,
        @param:JsonProperty("plus_one_types") @get:JsonProperty("plus_one_types") val plusOneTypes: List<BookedPlusOneType>? = null
    ) : Serializable

    /**
     * A note of the booking; its type is "pu_notes" or "do_notes".
     */
    data class RideNote @JsonCreator constructor(
        @param:JsonProperty("type") @get:JsonProperty("type") val type: String? = null,
        @param:JsonProperty("content") @get:JsonProperty("content") val content: String? = null
    ) : Serializable

    /**
     * A passenger type and how many of it were booked.
     */
    data class BookedPlusOneType @JsonCreator constructor(
        @param:JsonProperty("id") @get:JsonProperty("id") val id: Long? = null,
        @param:JsonProperty("current_passengers_count") @get:JsonProperty("current_passengers_count") val currentPassengersCount: Int? = null
    ) : Serializable
}
