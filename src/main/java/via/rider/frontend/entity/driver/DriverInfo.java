/*
 * Immutable driver description. Jackson reads it through the annotated constructor and writes it
 * from the getters under "driver_id", "name", "image_link" and "contact". The name and contact are
 * nested PersonName and ContactDetails values, and the photo is kept as a link string.
 */
package via.rider.frontend.entity.driver;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import via.rider.frontend.entity.person.ContactDetails;
import via.rider.frontend.entity.person.PersonName;

/**
 * The driver of a ride: id, name, photo and contact.
 */
public class DriverInfo implements Serializable {

    /**
     * All fields are reference types and none is checked, so any key missing from the JSON leaves
     * its field null and callers must handle that.
     */
    private final Long mDriverId;
    private final PersonName mName;
    private final String mImageLink;
    private final ContactDetails mContact;

    @JsonCreator
    public DriverInfo(@JsonProperty("driver_id") Long driverId,
                      @JsonProperty("name") PersonName name,
                      @JsonProperty("image_link") String imageLink,
                      @JsonProperty("contact") ContactDetails contact) {
        mDriverId = driverId;
        mName = name;
        mImageLink = imageLink;
        mContact = contact;
    }

    @JsonProperty("driver_id")
    public Long getDriverId() {
        return mDriverId;
    }

    @JsonProperty("name")
    public PersonName getName() {
        return mName;
    }

    @JsonProperty("image_link")
    public String getImageLink() {
        return mImageLink;
    }

    @JsonProperty("contact")
    public ContactDetails getContact() {
        return mContact;
    }
}
