/*
 * Adds two changes to the base Jackson module: a reader that builds LatLng from its fields, and a
 * mix-in that keeps states from reading their markers back.
 */
package via.rider.statemachine.serialization

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.deser.std.StdDeserializer
import com.fasterxml.jackson.databind.module.SimpleModule
import com.google.android.gms.maps.model.LatLng
import via.rider.statemachine.states.interfaces.MarkersStateInterface
import via.statemachine.serialization.JacksonStateSerializer

/**
 * State serializer of the trip state machine. Trip payloads keep their markers as map LatLng
 * values, which have no default constructor, so they are read back from their latitude and
 * longitude fields. A state's markers are its payload's: they are written with the payload and read
 * back with it.
 */
class StateSerializer : JacksonStateSerializer() {

    override fun getJacksonModule(): SimpleModule {
        // Starts from the parent's module, so its registrations stay and these two are added to
        // them.
        val module = super.getJacksonModule()
        module.addDeserializer(LatLng::class.java, LatLngDeserializer())
        // The mix-in's annotations apply to MarkersStateInterface and so to every state that
        // implements it; allowGetters keeps markers in the written output.
        module.setMixInAnnotation(MarkersStateInterface::class.java, MarkersOfPayload::class.java)
        return module
    }

    /**
     * The state's "markers" is not read back: the state has no payload yet when it is read, and the
     * payload brings its own markers.
     */
    @JsonIgnoreProperties(value = ["markers"], allowGetters = true)
    private interface MarkersOfPayload

    /**
     * Numbers are written as strings by this serializer, so the values are read with asDouble,
     * which accepts both forms.
     */
    private class LatLngDeserializer : StdDeserializer<LatLng>(LatLng::class.java) {
        override fun deserialize(parser: JsonParser, context: DeserializationContext): LatLng {
            // Reads the whole object as a tree, so field order does not matter and extra fields
            // are ignored.
            val node: JsonNode = parser.codec.readTree(parser)
            // path gives a missing node for an absent field, and asDouble then returns 0.0, so a
            // missing latitude reads as 0.
            return LatLng(node.path("latitude").asDouble(), node.path("longitude").asDouble())
        }
    }
}
