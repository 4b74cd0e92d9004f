/*
 * Groups the server's profiles with the id of the active one and whether another may be added;
 * Jackson reads it through the annotated constructor. The list is stored and returned as the same
 * reference, so it is null when the key is missing. A change made to the list that getPersonas
 * returns is seen by this object.
 */
package via.rider.frontend.entity.person;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * The rider's profiles, which of them is active and whether another may be added.
 */
public class Personas implements Serializable {

    private final List<PersonaInfo> mPersonas;
    /**
     * Nothing here checks that this id matches the id of an entry in mPersonas.
     */
    private final Long mActivePersonaId;
    /**
     * Primitive, so with Jackson's default settings a missing key reads as false.
     */
    private final boolean mCanAddNewPersona;

    @JsonCreator
    public Personas(@JsonProperty("personas") List<PersonaInfo> personas,
                    @JsonProperty("active_persona_id") Long activePersonaId,
                    @JsonProperty("can_add_new_persona") boolean canAddNewPersona) {
        mPersonas = personas;
        mActivePersonaId = activePersonaId;
        mCanAddNewPersona = canAddNewPersona;
    }

    @JsonProperty("personas")
    public List<PersonaInfo> getPersonas() {
        return mPersonas;
    }

    @JsonProperty("active_persona_id")
    public Long getActivePersonaId() {
        return mActivePersonaId;
    }

    @JsonProperty("can_add_new_persona")
    public boolean canAddNewPersona() {
        return mCanAddNewPersona;
    }
}
