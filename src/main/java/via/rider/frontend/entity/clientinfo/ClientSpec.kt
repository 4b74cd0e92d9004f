package via.rider.frontend.entity.clientinfo

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

/**
 * What the client is: app type and version, OS, app id, device and install identifiers.
 */
data class ClientSpec @JsonCreator constructor(
    @param:JsonProperty("type") @get:JsonProperty("type") val type: ClientType,
    @param:JsonProperty("version") @get:JsonProperty("version") val version: ScreenSize,
    @param:JsonProperty("os") @get:JsonProperty("os") val os: ClientOs,
    @param:JsonProperty("app_id") @get:JsonProperty("app_id") val appId: String?,
    @param:JsonProperty("is_employee_client") @get:JsonProperty("is_employee_client") val isEmployeeClient: Boolean,
    @param:JsonProperty("manufacturer") @get:JsonProperty("manufacturer") val manufacturer: String?,
    @param:JsonProperty("model") @get:JsonProperty("model") val model: String?,
    @param:JsonProperty("device_os_version") @get:JsonProperty("device_os_version") val deviceOsVersion: String?,
    @param:JsonProperty("client_uuid") @get:JsonProperty("client_uuid") val clientUuid: String?,
    @param:JsonProperty("device_id") @get:JsonProperty("device_id") val deviceId: String?
) : Serializable
