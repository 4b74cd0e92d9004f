package via.rider.frontend.request.body;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;
import via.rider.frontend.entity.person.PersonaInfo;

/**
 * New persona request.
 */

public class NewPersonaBody extends BaseRequestBody {

    /**
     * Sent under the key new_persona.
     */
    private PersonaInfo newPersona;

    /**
     * RequestBody constructor.
     *
     * @param personaName          the new persona
     * @param whoAmI               the rider details
     * @param cityId         the rider's selected City ID
     * @param clientVersion        object containing details about client version
     */
    @JsonCreator
    public NewPersonaBody(@JsonProperty("whos_asking") final WhoAmI whoAmI,
                          @JsonProperty("new_persona") final PersonaInfo personaName,
                          @JsonProperty("city_id") final Long cityId,
                          @JsonProperty("client_details") final ClientInfo clientVersion) {
        // WhoAmI comes before the persona in the JSON constructor, but after the persona in the
        // documented parameters.
        super(whoAmI, cityId, clientVersion);
        this.newPersona = personaName;
    }

    @JsonProperty("new_persona")
    public PersonaInfo getPersona() {
        return newPersona;
    }
}
