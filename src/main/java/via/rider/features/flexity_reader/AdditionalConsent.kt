package via.rider.features.flexity_reader

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * The extra consent a proposal option asks of the rider before booking; its content is not read
 * by the app.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class AdditionalConsent
