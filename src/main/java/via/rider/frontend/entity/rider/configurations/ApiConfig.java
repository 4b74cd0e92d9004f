/*
 * Wraps one optional timeout, read from and written as timeout. It is boxed so that a missing key
 * stays null instead of becoming 0, and callers must check it before unboxing.
 */
package via.rider.frontend.entity.rider.configurations;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Settings of one API path: the time in seconds to wait for its answer; null when the app's
 * default applies.
 */
public class ApiConfig implements Serializable {

    private final Integer mTimeout;

    @JsonCreator
    public ApiConfig(@JsonProperty("timeout") Integer timeout) {
        mTimeout = timeout;
    }

    @JsonProperty("timeout")
    public Integer getTimeout() {
        return mTimeout;
    }
}
