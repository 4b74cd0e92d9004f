/*
 * True when the status equals any listed one; a null status never matches.
 */
package via.rider.features.liveactivity.manager

import via.rider.frontend.entity.ride.RideStatus

fun RideStatus?.isAnyOf(vararg statuses: RideStatus): Boolean = this in statuses
