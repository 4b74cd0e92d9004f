package via.rider.frontend.entity.rider.services

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

/**
 * A sub-service as the Flexity settings describe it; its values take precedence over the
 * account's for display.
 */
data class FlexityServiceEntity(
        @param:JsonProperty("id") @get:JsonProperty("id")
        val id: String?,

        @param:JsonProperty("name") @get:JsonProperty("name")
        val name: String?,

        @param:JsonProperty("description") @get:JsonProperty("description")
        val description: String?,

        @param:JsonProperty("logo_url") @get:JsonProperty("logo_url")
        val logoUrl: String?
) : Serializable
