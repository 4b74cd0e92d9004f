package via.rider.model.multileg

/**
 * The ETA data of a public transport leg's vehicle, as the trip details keep it: its marker, or
 * null while the vehicle's position or ETA is unknown.
 */
typealias PublicTransportEtaData = EtaMarkerInfo?
