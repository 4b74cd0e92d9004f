package via.rider.features.service_area.mapper

/**
 * The mapper the route checks use to turn a fetched service area response into the app's model;
 * the same mapping as [ServiceAreaMapper].
 */
class ServiceAreaFromNetworkMapper : ServiceAreaMapper()
