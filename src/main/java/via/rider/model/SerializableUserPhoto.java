/*
 * Keeps a user id and photo path as an immutable pair that Jackson builds through the annotated
 * constructor.
 */
package via.rider.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A user's profile photo: the user id and the photo's path or encoded image.
 */
public class SerializableUserPhoto implements Serializable {

    private final long id;
    private final String path;

    /**
     * With final fields and no setters, Jackson needs this creator; the property names match the
     * getters' keys.
     */
    @JsonCreator
    public SerializableUserPhoto(@JsonProperty("id") long id, @JsonProperty("path") String path) {
        this.id = id;
        this.path = path;
    }

    @JsonProperty("id")
    public long getId() {
        return id;
    }

    @JsonProperty("path")
    public String getPath() {
        return path;
    }
}
