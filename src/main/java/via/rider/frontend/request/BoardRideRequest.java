/*
 * Builds the board-ride body from the rider, city, ride id and optional QR code, and getCall sends
 * it to the boardRide endpoint. The nested Body extends the shared ride-id body with one more JSON
 * field.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;
import via.rider.frontend.request.body.RideIdRequest;
import via.rider.frontend.response.BoardRideResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

/**
 * Boards the rider's accepted ride. The code read from the vehicle goes along for the server to
 * check; it is null when the app checked it already.
 */
public class BoardRideRequest extends RiderBaseRequest<BoardRideResponse, RideIdRequest> {

    /**
     * rideId is a primitive long, so a ride id is always required; a null Long from a caller fails
     * at unboxing before this constructor runs.
     */
    public BoardRideRequest(WhoAmI whoAmI, Long cityId, long rideId, ClientInfo clientInfo, @Nullable String qrCode,
                            ResponseListener<BoardRideResponse> responseListener, ErrorListener errorListener) {
        super(new Body(whoAmI, clientInfo, rideId, cityId, qrCode), responseListener, errorListener);
    }

    @NonNull
    @Override
    protected retrofit2.Call<BoardRideResponse> getCall() {
        return getViaApi().boardRide(getRequestBody());
    }

    /**
     * The ride id with the vehicle's code.
     */
    static class Body extends RideIdRequest {

        private final String qrCode;

        /**
         * Takes clientInfo before rideId and cityId to match RideIdRequest's constructor, not the
         * outer constructor's order.
         */
        Body(WhoAmI whoAmI, ClientInfo clientInfo, long rideId, Long cityId, String qrCode) {
            super(whoAmI, clientInfo, rideId, cityId);
            this.qrCode = qrCode;
        }

        /**
         * Annotating the getter adds qr_code to the fields that RideIdRequest already serializes.
         */
        @JsonProperty("qr_code")
        public String getQrCode() {
            return qrCode;
        }
    }
}
