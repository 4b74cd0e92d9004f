package via.rider.features.service_area.model

/**
 * A service area that was loaded anew, as handed to the map screen when the city's configuration
 * is synchronised. [ServiceAreaModel] is the change the screen receives.
 */
interface ServiceAreaChange
