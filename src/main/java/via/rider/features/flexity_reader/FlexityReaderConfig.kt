package via.rider.features.flexity_reader

/**
 * The Flexity configuration the app keeps: in memory and as JSON in the shared preferences.
 */
data class FlexityReaderConfig(
    val settings: FlexitySettings?,
    val rules: FlexityConfigRules?
) {
    /**
     * The part of the settings that lists the sub-services.
     */
    val subServicesConfig: FlexitySettings?
        get() = settings
}
