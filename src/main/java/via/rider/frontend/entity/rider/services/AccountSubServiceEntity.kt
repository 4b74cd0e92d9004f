package via.rider.frontend.entity.rider.services

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

/**
 * Display information of an account sub-service.
 */

data class AccountSubServiceEntity(
        @JsonProperty("name")
        val name: String?,

        @JsonProperty("description")
        val description: String?,

        @JsonProperty("type")
        val type: String?,

        @JsonProperty("icon_url")
        val icon_url: String?,

        @JsonProperty("display_name")
        val display_name: String?
) : Serializable
