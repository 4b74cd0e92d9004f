/*
 * Display data for one sub service; either image URI may be null.
 */
package via.rider.features.subservices.models

import android.net.Uri

data class SubServiceModel(
    val id: String,
    val title: String,
    val description: String,
    val iconUrl: Uri?,
    val logoUrl: Uri?
)
