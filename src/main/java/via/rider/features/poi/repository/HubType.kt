/*
 * Selects hub or non-hub POIs in requests by their server name.
 */
package via.rider.features.poi.repository

/**
 * Which POIs of the hub kind are asked for; the server takes [serverName].
 */
enum class HubType(val serverName: String) {
    HUB("hub"),
    NON_HUB("non_hub"),
}
