package via.rider.frontend.entity.ride;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * The running fare of a ride billed by distance and time. The client reads none of its fields; it only passes the object along with the ride.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PersonalMeter implements Serializable {
}
