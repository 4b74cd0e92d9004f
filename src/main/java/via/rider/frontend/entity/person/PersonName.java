package via.rider.frontend.entity.person;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A person's first and last name and optional nickname.
 */
public class PersonName implements Serializable {

    private final String mFirstName;
    private final String mLastName;
    private final String mNickname;

    @JsonCreator
    public PersonName(@JsonProperty("first_name") String firstName,
                      @JsonProperty("last_name") String lastName,
                      @JsonProperty("nickname") String nickname) {
        mFirstName = firstName;
        mLastName = lastName;
        mNickname = nickname;
    }

    @JsonProperty("first_name")
    public String getFirstName() {
        return mFirstName;
    }

    @JsonProperty("last_name")
    public String getLastName() {
        return mLastName;
    }

    @JsonProperty("nickname")
    public String getNickname() {
        return mNickname;
    }
}
