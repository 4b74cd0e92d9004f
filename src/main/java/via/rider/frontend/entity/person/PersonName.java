/*
 * Holds a name that Jackson reads and writes under three snake_case keys, and derives one value
 * from it, getFullName. getFullName is marked ignored, so the joined name is built on each call
 * and is never written as a key of its own.
 */
package via.rider.frontend.entity.person;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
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

    /**
     * First and last name joined by a space; a missing part is left out.
     */
    @JsonIgnore
    public String getFullName() {
        StringBuilder fullName = new StringBuilder();
        // A null or blank part is skipped and each kept part is trimmed, so (" Ann ", null) gives
        // "Ann".
        if (mFirstName != null && !mFirstName.trim().isEmpty()) {
            fullName.append(mFirstName.trim());
        }
        if (mLastName != null && !mLastName.trim().isEmpty()) {
            // The space is added only when a first name was kept, so (null, " Lee ") gives "Lee"
            // with no leading space, and two blank parts give an empty string, never null.
            if (fullName.length() > 0) {
                fullName.append(' ');
            }
            fullName.append(mLastName.trim());
        }
        return fullName.toString();
    }
}
