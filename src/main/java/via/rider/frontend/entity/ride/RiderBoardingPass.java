package via.rider.frontend.entity.ride;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * The boarding pass of the current ride as the heartbeat sends it. The client reads none of its fields; it only keeps the latest one in the ride state.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RiderBoardingPass implements Serializable {
}
