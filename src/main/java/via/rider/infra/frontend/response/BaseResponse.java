/*
 * Base for response bodies mapped from JSON. Subclasses pass the uuid to the constructor, and
 * getUuid maps it back to the uuid property.
 */
package via.rider.infra.frontend.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Base of the server's responses: every response carries the uuid the server gave the request,
 * for tracing it in the server's logs.
 */
public abstract class BaseResponse implements Serializable {

    private final String mUuid;

    protected BaseResponse(String uuid) {
        mUuid = uuid;
    }

    @JsonProperty("uuid")
    public String getUuid() {
        return mUuid;
    }
}
