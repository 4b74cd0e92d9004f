package via.rider.features.trip_details.usecase.zoom_handling

/** The trip route zoom handler, as the trip details view model takes it. */
typealias HandleZoomUseCase = TripRouteZoomHandler

/** The trip route zoom handler, as the zoom handling module provides it. */
typealias TripDetailsZoomHandler = TripRouteZoomHandler

/** Zoom on the rider's location and the first stop. */
typealias ZoomOnFirstStopAndLocationUseCase = ZoomOnFirstStopAndLocation

/** Zoom on the whole route. */
typealias ZoomOnLocationAndRouteUseCase = ZoomOnRoute

/** Zoom on the van and its next stop. */
typealias ZoomOnVanLocationUseCase = ZoomOnVan

/** Zoom on the van and the dropoff. */
typealias ZoomOnVanAndDropoffUseCase = ZoomOnVanAndDropoff
