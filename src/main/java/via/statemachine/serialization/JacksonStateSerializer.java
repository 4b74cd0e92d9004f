/*
 * Turns State objects into JSON strings and back with one lazily built Jackson ObjectMapper. It
 * also offers deepCopyObject, which copies any object by writing it to JSON and reading it back as
 * the given class. The mapper is created on the first getObjectMapper call and then reused, and
 * every other method goes through it, so its settings govern both directions.
 */
package via.statemachine.serialization;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.introspect.AnnotatedMember;
import com.fasterxml.jackson.databind.introspect.JacksonAnnotationIntrospector;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.databind.ser.std.NumberSerializers;
import com.fasterxml.jackson.module.kotlin.ExtensionsKt;

import java.io.IOException;

import via.statemachine.State;

public class JacksonStateSerializer implements IStateSerializer<String> {

    private ObjectMapper mObjectMapper = null;

    public <T> T deepCopyObject(Object obj, Class<T> clazz) {

        try {

            String json = this.getObjectMapper().writeValueAsString(obj);

            return this.getObjectMapper().readValue(json, clazz);

        } catch (IOException ex) {

            // Serialization or parsing failures surface as an unchecked exception.
            throw new RuntimeException(ex);
        }
    }

    protected SimpleModule getJacksonModule() {

        SimpleModule module = new SimpleModule();
        // Registers Jackson's standard serializer for primitive double; a subclass can override
        // this method to return a different module.
        module.addSerializer(double.class, new NumberSerializers.DoubleSerializer(double.class));

        return module;
    }

    public ObjectMapper getObjectMapper() {

        // Built on first use and cached in mObjectMapper for every later call.
        if (mObjectMapper != null) {
            return mObjectMapper;
        }

        // Unknown JSON properties are ignored and unknown enum values are read as null; enums are
        // written as their index but read by toString. The second inclusion setting replaces the
        // first, so NON_EMPTY applies, which also omits nulls. Members whose name contains
        // "Mockito" are treated as ignored.
        mObjectMapper = ExtensionsKt.jacksonObjectMapper()
                .enable(DeserializationFeature.READ_ENUMS_USING_TO_STRING)
                .enable(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY)
                .enable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL)
                .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
                .enable(SerializationFeature.WRITE_ENUMS_USING_INDEX)
                .setSerializationInclusion(JsonInclude.Include.NON_NULL)
                .setSerializationInclusion(JsonInclude.Include.NON_EMPTY)
                .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
                .setAnnotationIntrospector(new JacksonAnnotationIntrospector() {

                    @Override
                    public boolean hasIgnoreMarker(AnnotatedMember m) {

                        return super.hasIgnoreMarker(m) || m.getName().contains("Mockito");
                    }

                });

        // Numbers are written as JSON strings, so 3 becomes "3".
        mObjectMapper.getFactory().enable(JsonGenerator.Feature.WRITE_NUMBERS_AS_STRINGS);

        mObjectMapper.registerModule(getJacksonModule());

        return mObjectMapper;
    }

    @Override
    public <T extends State> T deserialize(String str, Class<T> clazz) throws Exception {
        return getObjectMapper().readValue(str, clazz);
    }

    @Override
    public String serializeState(State state) throws IOException {
        return getObjectMapper().writeValueAsString(state);
    }
}
