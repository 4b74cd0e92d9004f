/*
 * Builds a PrescheduledRideBody from identity, city, the ride and series details of a recurring
 * booking, service and tenant ids, client info and the pickup and dropoff names. getCall sends
 * that body to ViaApi.validateRecurringPreScheduledRide. The response type is the same
 * ValidatePrescheduledRideResponse the name suggests for single prescheduled rides.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;
import via.rider.frontend.entity.ride.recurring.PrescheduledRecurringSeriesDetails;
import via.rider.frontend.entity.ride.recurring.PrescheduledRecurringSeriesRideDetails;
import via.rider.frontend.request.body.PrescheduledRideBody;
import via.rider.frontend.response.ValidatePrescheduledRideResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

/**
 * Request to check whether a recurring prescheduled ride is valid.
 */
public class ValidateRecurringPrescheduledRideRequest extends RiderBaseRequest<ValidatePrescheduledRideResponse,
        PrescheduledRideBody> {

    /**
     * Both the per-ride details and the series details are required inputs. Pickup and dropoff
     * names travel as plain strings next to them.
     */
    public ValidateRecurringPrescheduledRideRequest(WhoAmI whoAmI, Long cityId,
                                                    PrescheduledRecurringSeriesRideDetails rideDetails,
                                                    PrescheduledRecurringSeriesDetails seriesDetails,
                                                    Long serviceId, Long tenantId,
                                                    ClientInfo clientInfo, String pickupName,
                                                    String dropoffName,
                                                    ResponseListener<ValidatePrescheduledRideResponse> responseListener,
                                                    ErrorListener errorListener) {
        // Every argument goes to PrescheduledRideBody in the same order it arrives here, so a
        // change to either parameter list has to be matched in the other.
        super(new PrescheduledRideBody(whoAmI, cityId, rideDetails, seriesDetails, serviceId,
                        tenantId, clientInfo, pickupName, dropoffName),
                responseListener, errorListener);
    }

    @NonNull
    @Override
    protected retrofit2.Call<ValidatePrescheduledRideResponse> getCall() {
        // The base class enqueues this call and routes the result to the listeners passed in.
        return getViaApi().validateRecurringPreScheduledRide(getRequestBody());
    }
}
