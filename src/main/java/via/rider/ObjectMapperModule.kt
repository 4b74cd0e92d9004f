/*
 * Creates a new ObjectMapper on every call; it keeps no instance, so any sharing of one mapper
 * comes from how the graph scopes this binding.
 */
package via.rider

import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.registerKotlinModule

/**
 * The ObjectMapper of the injected network stack: binds Kotlin constructors, and ignores fields
 * the model classes do not declare rather than failing the whole response.
 */
class ObjectMapperModule {
    fun provideObjectMapper(): ObjectMapper = ObjectMapper()
        .registerKotlinModule()
        .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
}
