package via.rider.features.home_search_screen.exception

/**
 * Thrown when a geocode response for the rider's location does not have the OK status, so no
 * current-location suggestion can be built from it.
 */
class GoogleGeocodeResponseMapperException : Exception("The geocode response has no usable address")
