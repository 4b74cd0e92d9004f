package via.rider.frontend.entity.ride;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Public transport information attached to a ride. The client reads none of its fields; it only passes the object along with the ride.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PublicTransportInfo implements Serializable {
}
