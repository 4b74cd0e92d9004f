/*
 * Holds the sub-service lists shown in the drawer, split into in-zone and out-of-zone groups, each
 * with an optional string-resource title.
 */
package via.rider.features.subservices

import androidx.annotation.StringRes
import via.rider.features.subservices.models.SubServiceModel

data class SubServicesDrawerState(
    @StringRes val inZoneTitleResId: Int?,
    @StringRes val outOfZoneTitleResId: Int?,
    val inZoneSubServices: List<SubServiceModel>,
    val outOfZoneSubServices: List<SubServiceModel>,
)
