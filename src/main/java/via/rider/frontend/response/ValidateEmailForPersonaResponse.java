/*
 * An immutable reply to a business profile email check, built by Jackson through the annotated
 * constructor. Each getter is annotated with the same key its constructor parameter reads, so
 * writing the object back gives the same JSON. The uuid is handed to BaseResponse, and nothing
 * here checks or defaults the other values.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.entity.person.Personas;
import via.rider.infra.entity.announcement.Announcement;
import via.rider.infra.frontend.response.BaseResponse;

/**
 * Answer to checking a business profile's email: the profiles as they are now, the id of the new
 * profile when one was created and an announcement to show, if any.
 */
public class ValidateEmailForPersonaResponse extends BaseResponse {

    private final Personas mPersonas;
    /**
     * A boxed Long, so a reply without "new_persona_id" keeps null here instead of turning into 0,
     * which would look like a real id.
     */
    private final Long mNewPersonaId;
    private final Announcement mAnnouncement;

    @JsonCreator
    public ValidateEmailForPersonaResponse(@JsonProperty("uuid") String uuid,
                                           @JsonProperty("personas") Personas personas,
                                           @JsonProperty("new_persona_id") Long newPersonaId,
                                           @JsonProperty("announcement") Announcement announcement) {
        super(uuid);
        mPersonas = personas;
        mNewPersonaId = newPersonaId;
        mAnnouncement = announcement;
    }

    @JsonProperty("personas")
    public Personas getPersonas() {
        return mPersonas;
    }

    @JsonProperty("new_persona_id")
    public Long getNewPersonaId() {
        return mNewPersonaId;
    }

    @JsonProperty("announcement")
    public Announcement getAnnouncement() {
        return mAnnouncement;
    }
}
