/*
 * The Jackson entry point for the rider's concession settings. The constructor takes "uuid" and
 * "concessions_settings" and passes both to BaseConcessionsResponse, which holds them; this class
 * adds no state.
 */
package via.rider.frontend.response.concessions;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import via.rider.frontend.entity.rider.concessions.ConcessionSetting;
import via.rider.frontend.response.BaseConcessionsResponse;

/**
 * The rider's concessions.
 */
public class GetConcessionsResponse extends BaseConcessionsResponse {

    @JsonCreator
    public GetConcessionsResponse(@JsonProperty("uuid") String uuid,
                                 @JsonProperty("concessions_settings") List<ConcessionSetting> concessionsSettings) {
        super(uuid, concessionsSettings);
    }
}
