/*
 * Jackson builds the two lists from "plus_one_types_passengers" and "plus_one_types_items" through
 * the annotated constructor, and the getters write them back under the same names. Passengers and
 * items share the PlusOneType type but are kept in separate lists, each stored as received without
 * a copy.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import via.rider.frontend.entity.rider.PlusOneType;
import via.rider.infra.frontend.response.BaseResponse;

/**
 * The passenger and item types that can be added to a booking in the city.
 */
public class GetPassengersTypesResponse extends BaseResponse {

    /**
     * Either list is null when its field is absent, independently of the other.
     */
    private final List<PlusOneType> mPlusOneTypePassengers;
    private final List<PlusOneType> mPlusOneTypeItems;

    @JsonCreator
    public GetPassengersTypesResponse(@JsonProperty("uuid") String uuid,
                                      @JsonProperty("plus_one_types_passengers") List<PlusOneType> plusOneTypePassengers,
                                      @JsonProperty("plus_one_types_items") List<PlusOneType> plusOneTypeItems) {
        super(uuid);
        mPlusOneTypePassengers = plusOneTypePassengers;
        mPlusOneTypeItems = plusOneTypeItems;
    }

    @JsonProperty("plus_one_types_passengers")
    public List<PlusOneType> getPlusOneTypePassengers() {
        return mPlusOneTypePassengers;
    }

    @JsonProperty("plus_one_types_items")
    public List<PlusOneType> getPlusOneTypeItems() {
        return mPlusOneTypeItems;
    }
}
