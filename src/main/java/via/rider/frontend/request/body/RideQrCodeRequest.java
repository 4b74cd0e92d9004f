package via.rider.frontend.request.body;

import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;

/**
 * Ride Qr Code Request.
 */
public class RideQrCodeRequest extends BaseRequestBody {

    private final Long rideId;
    private final String qrCode;

    /**
     * Constructor. Call super constructor to set WhoAmI.
     * @param whosAsking        see {@link WhoAmI}.
     * @param cityId            city id.
     * @param rideId            ride id.
     * @param clientDetails        {@link ClientInfo}.
     * @param qrCode            Qr Code.
     */
    public RideQrCodeRequest(
            @JsonProperty(value = "whos_asking") WhoAmI whosAsking,
            @JsonProperty(value = "city_id") Long cityId,
            @JsonProperty(value = "ride_id") Long rideId,
            @JsonProperty(value = "client_details") ClientInfo clientDetails,
            @JsonProperty(value = "qr_code") String qrCode) {

        // Ride id and QR code are the only fields this class adds to the base body.
        super(whosAsking, cityId, clientDetails);
        this.rideId = rideId;
        this.qrCode = qrCode;
    }

    @JsonProperty("qr_code")
    public String getQrCode() {
        // The scanned code string is forwarded unchanged, with no validation at this level.
        return qrCode;
    }

    @JsonProperty("ride_id")
    public Long getRideId() {
        return rideId;
    }

}
