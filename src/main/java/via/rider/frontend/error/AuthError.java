/*
 * An authentication error that carries the server's message and error_message. When it is built
 * from a Retrofit call, it also keeps the encoded path of the request that failed.
 */
package via.rider.frontend.error;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import retrofit2.Call;

public class AuthError extends via.rider.frontend.error.TException implements Serializable {
    private final String errorMessage;
    private final String message;
    /**
     * Stays empty unless the constructor taking a Call sets it.
     */
    private String apiPath = "";

    @JsonCreator
    public AuthError(@JsonProperty("message") String message,
                     @JsonProperty("error_message") String errorMessage) {
        super(message);
        // Kept in its own field because getMessage is overridden to return it under the message
        // key.
        this.message = message;
        this.errorMessage = errorMessage;
    }

    public String getApiPath() {
        return apiPath;
    }

    @JsonProperty("error_message")
    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    @JsonProperty("message")
    public String getMessage() {
        return message;
    }

    @JsonCreator
    public AuthError(@JsonProperty("message") String message,
                     @JsonProperty("error_message") String errorMessage,
                     String error) {
        super(message, error);
        this.message = message;
        this.errorMessage = errorMessage;
    }

    public AuthError(@JsonProperty("message") String message,
                     @JsonProperty("error_message") String errorMessage,
                     String error, String uuid, Call<?> call) {
        super(message, error, uuid);
        this.message = message;
        this.errorMessage = errorMessage;

        // Path only, percent-encoded and without the query, e.g. a request with path /v1/auth and
        // a query string yields just /v1/auth; a null call throws here.
        apiPath = call.request().url().encodedPath();
    }
}
