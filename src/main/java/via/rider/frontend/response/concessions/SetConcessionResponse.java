/*
 * Built from "uuid" and "concessions_settings" and passed whole to BaseConcessionsResponse, the
 * same shape as GetConcessionsResponse. It adds no state, so changes to the fields belong in the
 * base class.
 */
package via.rider.frontend.response.concessions;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import via.rider.frontend.entity.rider.concessions.ConcessionSetting;
import via.rider.frontend.response.BaseConcessionsResponse;

/**
 * Answer to turning a concession on or off: the rider's concessions as they are now.
 */
public class SetConcessionResponse extends BaseConcessionsResponse {

    @JsonCreator
    public SetConcessionResponse(@JsonProperty("uuid") String uuid,
                                @JsonProperty("concessions_settings") List<ConcessionSetting> concessionsSettings) {
        super(uuid, concessionsSettings);
    }
}
