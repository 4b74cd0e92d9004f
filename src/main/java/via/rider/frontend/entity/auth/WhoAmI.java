/*
 * Immutable identity record. Jackson reads it through the annotated constructor and writes it from
 * the getters under "acct_type", "id" and "auth_token". Value equality covers all three fields,
 * while toString prints only the first two.
 */
package via.rider.frontend.entity.auth;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Objects;

/**
 * The caller's identity, sent as "whos_asking" with every authenticated request: the account
 * type, the account id and the session token.
 */
public class WhoAmI implements Serializable {

    private final AccountType mAccountType;
    /**
     * Boxed, so a missing "id" reads as null rather than 0.
     */
    private final Long mId;
    private final String mAuthToken;

    @JsonCreator
    public WhoAmI(@JsonProperty("acct_type") AccountType accountType,
                  @JsonProperty("id") Long id,
                  @JsonProperty("auth_token") String authToken) {
        mAccountType = accountType;
        mId = id;
        mAuthToken = authToken;
    }

    @JsonProperty("acct_type")
    public AccountType getAccountType() {
        return mAccountType;
    }

    @JsonProperty("id")
    public Long getId() {
        return mId;
    }

    @JsonProperty("auth_token")
    public String getAuthToken() {
        return mAuthToken;
    }

    /**
     * Two identities with the same type and id but different tokens are unequal, so a renewed
     * token counts as a different caller. hashCode hashes the same three fields so that it stays
     * consistent with this.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        WhoAmI whoAmI = (WhoAmI) o;
        return mAccountType == whoAmI.mAccountType
                && Objects.equals(mId, whoAmI.mId)
                && Objects.equals(mAuthToken, whoAmI.mAuthToken);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mAccountType, mId, mAuthToken);
    }

    /**
     * The token is left out so that credentials never end up in logs.
     */
    @Override
    public String toString() {
        return "WhoAmI{accountType=" + mAccountType + ", id=" + mId + '}';
    }
}
