/*
 * Turns a multileg proposal response into an ImLateRequest for the ride it names. mapToImLateModel
 * requires a ride id. It takes the pickup from the last leg before the first VIA leg that is
 * neither walking nor VIA, and the drop-off from the final leg. When a leg yields nothing, it
 * falls back to the pickup or drop-off of the ride state read from RideStateReader. Each location
 * built here has an empty tag and full address and is not marked favourite.
 */
package via.rider.features.im_late.mapper

import via.rider.activities.multileg.MultiLegType
import via.rider.features.im_late.models.ImLateRequest
import via.rider.features.liveactivity.manager.RideStateReader
import via.rider.frontend.entity.location.EnteredLocation
import via.rider.frontend.entity.location.UserVisibleLocation
import via.rider.frontend.entity.ride.RideSupplier
import via.rider.frontend.response.MultilegProposalResponse
import via.rider.repository.LocalFeatureToggleRepository

class ImLateProposalMapper(
    private val currentRideStateRepository: RideStateReader,
    private val localFeatureToggleRepository: LocalFeatureToggleRepository
) {

    /**
     * Returns null when there are no legs, when the last leg lacks drop-off coordinates, or when
     * its destination title is null or empty. Only the last leg is inspected.
     */
    private fun lastLegLocation(multilegProposalResponse: MultilegProposalResponse): EnteredLocation? {
        val legs = multilegProposalResponse.legs.orEmpty()
        return legs.lastOrNull()?.let { lastLeg ->
            lastLeg.dropoffLatLng?.let { location ->
                if (!lastLeg.destinationTitle.isNullOrEmpty()) {
                    EnteredLocation(
                        latLng = location,
                        addressTag = "",
                        shortAddress = lastLeg.destinationTitle,
                        fullAddress = "",
                        isUserFavouriteLocation = false
                    )
                } else {
                    null
                }
            }
        }
    }

    private fun preViaLegLocation(multilegProposalResponse: MultilegProposalResponse): EnteredLocation? {
        val legs = multilegProposalResponse.legs.orEmpty()
        // Only the first VIA leg counts. For leg types [A, WALKING, VIA, B], the index is 2, and
        // leg A is chosen below.
        val viaLegIndex = legs.indexOfFirst { it.type == MultiLegType.VIA.type }
        if (viaLegIndex == -1) return null

        // subList excludes the VIA leg itself. If VIA is the first leg, preLegs is empty and the
        // result is null.
        val preLegs = legs.subList(0, viaLegIndex)
        // Get the last leg before the VIA leg that is neither WALKING nor VIA
        val walkableLeg = preLegs.lastOrNull { it.type != MultiLegType.WALKING.type && it.type != MultiLegType.VIA.type }

        walkableLeg?.dropoffLatLng?.let { location ->
            if (!walkableLeg.destinationTitle.isNullOrEmpty()) {
                return EnteredLocation(
                    latLng = location,
                    addressTag = "",
                    shortAddress = walkableLeg.destinationTitle,
                    fullAddress = "",
                    isUserFavouriteLocation = false
                )
            }
        }
        return null
    }

    /**
     * Requires both coordinates and a short description; if either is missing, the result is null.
     */
    private fun UserVisibleLocation.toEnteredLocation(): EnteredLocation? {
        latlng?.let { location ->
            shortDescription?.let { short ->
                return EnteredLocation(
                    latLng = location,
                    addressTag = "",
                    shortAddress = short,
                    fullAddress = "",
                    isUserFavouriteLocation = false
                )
            }
        }
        return null
    }
    fun mapToImLateModel(multilegProposalResponse: MultilegProposalResponse): ImLateRequest? {
        // A null ride id returns null before the ride state or the legs are read.
        return if (multilegProposalResponse.rideId != null) {
            val rideState= currentRideStateRepository.rideState
            val pickupLocation = preViaLegLocation(multilegProposalResponse = multilegProposalResponse) ?: rideState.pickupLocation?.toEnteredLocation()
            val dropOffLocation = lastLegLocation(multilegProposalResponse = multilegProposalResponse) ?: rideState.dropoffLocation?.toEnteredLocation()
            if (pickupLocation != null && dropOffLocation != null) {
                // proposalUUID comes from the ride state's inter-modal data rather than from the
                // response, and displayPopup mirrors the block-on-demand-booking toggle.
                return ImLateRequest(
                    currentRideId = multilegProposalResponse.rideId,
                    supplier = RideSupplier.VIA,
                    pickupLocation = pickupLocation,
                    dropOffLocation = dropOffLocation,
                    proposalUUID = rideState.interModalData?.proposalUUID,
                    displayPopup = localFeatureToggleRepository.shouldBlockOnDemandBooking()
                )
            } else {
               null
            }
        } else {
            null
        }
    }
}
