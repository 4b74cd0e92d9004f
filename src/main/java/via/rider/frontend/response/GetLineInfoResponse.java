/*
 * Jackson binds the "polylines" array into a list of ViaLatLng points through the annotated
 * constructor; the list keeps the array's order and is stored without a copy.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import via.rider.frontend.entity.location.ViaLatLng;
import via.rider.infra.frontend.response.BaseResponse;

/**
 * The route of a transit line as a polyline.
 */
public class GetLineInfoResponse extends BaseResponse {

    private final List<ViaLatLng> mPolylines;

    @JsonCreator
    public GetLineInfoResponse(@JsonProperty("uuid") String uuid,
                               @JsonProperty("polylines") List<ViaLatLng> polylines) {
        super(uuid);
        mPolylines = polylines;
    }

    /**
     * Null when the field is absent, which callers must tell apart from an empty route.
     */
    @JsonProperty("polylines")
    public List<ViaLatLng> getPolylines() {
        return mPolylines;
    }
}
