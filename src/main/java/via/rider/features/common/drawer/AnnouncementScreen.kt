package via.rider.features.common.drawer

import androidx.compose.foundation.layout.Arrangement

/**
 * An announcement drawn over the drawer: title, message, a main button and an optional second
 * one. A dismissible announcement also closes when the rider taps outside it.
 */
data class AnnouncementScreen(
    val title: String,
    val message: String?,
    val ctaText: String,
    val ctaAction: () -> Unit,
    val secondaryCtaText: String? = null,
    val secondaryAction: (() -> Unit)? = null,
    val style: AnnouncementStyle = AnnouncementStyle.DEFAULT,
    val isDismissible: Boolean = true,
    val buttonArrangement: Arrangement.Vertical = Arrangement.Top,
)
