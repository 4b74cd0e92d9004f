/*
 * Holds the rider's profiles, read through the annotated constructor; the uuid is handed to
 * BaseResponse.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.entity.person.Personas;
import via.rider.infra.frontend.response.BaseResponse;

/**
 * Answer to choosing the active profile: the profiles as they are now.
 */
public class ChoosePersonaResponse extends BaseResponse {

    private final Personas mPersonas;

    /**
     * The Personas object is kept as read, with no copy, and getPersonas returns that same object.
     */
    @JsonCreator
    public ChoosePersonaResponse(@JsonProperty("uuid") String uuid,
                                 @JsonProperty("personas") Personas personas) {
        super(uuid);
        mPersonas = personas;
    }

    @JsonProperty("personas")
    public Personas getPersonas() {
        return mPersonas;
    }
}
