/*
 * Base for state-machine types that carry an optional typed payload and a flag marking instances
 * made by a builder. Subclasses supply the payload class and the validation. setPayload runs the
 * type check and then the content check before storing the value. Instances are made through a
 * public no-argument constructor found by reflection, and throwIfNotCreatedByBuilder rejects any
 * instance that markAsCreatedByBuilder has not marked. The payload and the builder flag are
 * Jackson properties with fixed names, while getPayload is excluded from serialization.
 */
package via.statemachine;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import via.statemachine.exceptions.IllegalPayloadException;
import via.statemachine.exceptions.InstantiationWithoutBuilderException;
import via.statemachine.exceptions.ReflectionException;
import via.statemachine.utils.ObjectUtils;
import via.statemachine.utils.TimeUtils;

public abstract class TypeAndPayload<Payload> {

    @JsonProperty("mPayload")
    private Payload mPayload = null;

    @JsonProperty("mIsCreatedByBuilder")
    private boolean mIsCreatedByBuilder = false;

    protected TypeAndPayload() {

    }


    /**
     * Package-private, so only code in this package can set a payload; if either check throws,
     * mPayload keeps its previous value.
     */
    void setPayload(Payload payload) throws IllegalPayloadException {

        validatePayloadType(payload);
        validatePayloadContent(payload);

        mPayload = payload;
    }

    void markAsCreatedByBuilder() {
        mIsCreatedByBuilder = true;
    }

    protected abstract void validatePayloadType(Payload payload);

    protected abstract void validatePayloadContent(Payload payload) throws IllegalPayloadException;

    /**
     * Returns false here; a subclass may override it.
     */
    public boolean isPayloadRequired() {
        return false;
    }

    static <T extends TypeAndPayload> T create(Class<T> clazz) {

        return createWithReflection(clazz);
    }

    public static <T extends TypeAndPayload> T createWithReflection(Class<T> clazz) {

        try {

            // Looks the class up again by name and requires a public no-argument constructor; any
            // reflection failure, including a constructor that throws, is wrapped in
            // ReflectionException.
            Class<?> objClass = Class.forName(clazz.getName());
            Constructor<?> constructor = objClass.getConstructor();
            return (T) constructor.newInstance();

        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException | InstantiationException ex) {

            throw new ReflectionException("ReflectionException. if your class is an inner class, make it public static.\n" + ex.getMessage(), ex, false);
        }
    }

    public abstract Class getPayloadClassType();

    void throwIfNotCreatedByBuilder() throws InstantiationWithoutBuilderException {

        if (!mIsCreatedByBuilder) {
            throw new InstantiationWithoutBuilderException("Object " + getClass().getName() + " was not created by builder. use State.Builder or Event.Builder", false);
        }
    }

    @Override
    public boolean equals(Object object) {

        // Compares runtime classes only, so two instances of the same class with different
        // payloads are equal.
        return ObjectUtils.resolveOrElse(() -> {
            return object.getClass().equals(getClass());
        }, false);
    }

    @Override
    public int hashCode() {

        // Matches equals: the same class always gives the same hash.
        return getClass().hashCode();
    }

    @Override
    public String toString() {

        return toStringWithIndentation(0);
    }

    /**
     * Each line is prefixed by indentSpacesCount spaces plus four, so for an indent of 2 the Type
     * line starts with six spaces. The IsReused line appears only for State instances, and the
     * timestamp is the time of the call.
     */
    public String toStringWithIndentation(int indentSpacesCount) {

        StringBuilder spaces = new StringBuilder();

        for (int i = 0; i < indentSpacesCount; i++) {
            spaces.append(" ");
        }

        String isReusedString = "";
        if (this instanceof State) {

            boolean isReused = ((State) this).isReused();
            isReusedString = spaces + "    IsReused: " + isReused + "\n";
        }

        String payloadTypeName = "Void";
        try {

            // If getPayloadClassType returns null, getSimpleName throws NullPointerException and
            // the name stays Void.
            payloadTypeName = getPayloadClassType().getSimpleName();

        } catch (NullPointerException ignored ) {

        }

        String clazzName = this.getClass().getName();
        String payloadString = mPayload != null ? mPayload.toString() : "null";
        String timestamp = TimeUtils.getReadableCurrentTime();

        return "{\n"
                + spaces + "    Type: " + clazzName + "\n"
                + spaces + "    Payload: " + payloadTypeName + ": " + payloadString + "\n"
                + isReusedString
                + spaces + "    Timestamp: " + timestamp + "\n"
                + spaces + "}";
    }

    @JsonIgnore
    public Payload getPayload() {
        return mPayload;
    }

}
