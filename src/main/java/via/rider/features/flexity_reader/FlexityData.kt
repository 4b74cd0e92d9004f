/*
 * Result of a configuration refresh: Success carries the new config, Failed carries nothing.
 */
package via.rider.features.flexity_reader

/**
 * Outcome of refreshing the Flexity configuration from the server.
 */
sealed class FlexityData {
    data class Success(val config: FlexityReaderConfig) : FlexityData()

    object Failed : FlexityData()
}
