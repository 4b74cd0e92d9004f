/*
 * Turns a reverse-geocode response for the user's position into one search result row labelled as
 * the current location. The coordinates always come from userLocation; only the address texts come
 * from the response's address entity. Any status other than OK, including a null status, ends in
 * an exception, so callers must handle it.
 */
package via.rider.features.home_search_screen.mapper

import ridewithvia.RMVOnDemand.R
import via.rider.ViaRiderApplication
import via.rider.features.home_search_screen.exception.GoogleGeocodeResponseMapperException
import via.rider.features.home_search_screen.model.SearchResultItemUiModel
import via.rider.frontend.entity.google.Status
import via.rider.frontend.entity.location.ViaLatLng
import via.rider.frontend.response.GoogleGeocodeResponse
import via.rider.model.SerializableAddress
import via.rider.model.SerializableSuggestion
import via.rider.model.SuggestionType

/**
 * Maps a [GoogleGeocodeResponse] (data layer) to
 * a [SearchResultItemUiModel] (UI model) for the user's current location.
 */

object GeocodeResponseMapper {

    /**
     * Throws [GoogleGeocodeResponseMapperException] when the response status is not OK.
     */
    @Throws(GoogleGeocodeResponseMapperException::class)
    fun mapGeocodeResponse(
        response: GoogleGeocodeResponse,
        userLocation: ViaLatLng,
        isCityCenter: Boolean
    ): SearchResultItemUiModel {

        val geocodeStatus = response.status
        // The entity is looked up only when a status is present. With a null status it stays null,
        // and the branch below throws in that case anyway.
        val addressEntity = geocodeStatus?.let { response.getAddressEntity(userLocation) }

        when (geocodeStatus) {
            Status.OK -> {
                // Map data to the Serializable model
                val serializableAddress = SerializableAddress(
                    userLocation.lat,
                    userLocation.lng,
                    addressEntity?.shortAddress,
                    addressEntity?.shortName,
                    addressEntity?.fullAddress,
                    addressEntity?.shortAddress
                )

                // Create the suggestion with the determined type
                val suggestion = SerializableSuggestion(serializableAddress)
                suggestion.setSuggestionType(
                    when {
                        // For example, isCityCenter = true gives a place element instead of a
                        // current-location suggestion. The label and icon below stay the same
                        // either way.
                        isCityCenter -> SuggestionType.SUGGESTION_TYPE_PLACE_ELEMENT
                        else -> SuggestionType.SUGGESTION_TYPE_CURRENT_LOCATION
                    }
                )

                // The label is read from the localized resources at mapping time, so it follows
                // the app's current language.
                return SearchResultItemUiModel(
                    suggestion = suggestion,
                    name = ViaRiderApplication.getInstance().localizedResources.getString(R.string.your_current_location),
                    icon = R.drawable.ic_plex_focus_center,
                )
            }
            else -> {
                // This branch is also taken when the status is null.
                throw GoogleGeocodeResponseMapperException()
            }
        }

    }
}
