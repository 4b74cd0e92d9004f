package via.rider.features.trip_details.usecase.zoom_padding

/** Frames all map element locations. */
typealias LocationsZoomCameraUpdate = LocationsZoomCamera

/** Frames two points, padded by the booking markers. */
typealias ModelsZoomCameraUpdate = ModelsZoomCamera

/** Frames a list of points, padded by all markers. */
typealias PointsZoomCameraUpdate = PointsZoomCamera
