/*
 * Composable that draws a sub-service's image from its logo or icon URL, and falls back to a
 * tinted bundled drawable when the model has neither.
 */
package via.rider.features.subservices

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import com.pelvevan.design_system.AppTheme
import com.pelvevan.design_system.atom.IconAtom
import ridewithvia.RMVOnDemand.R
import via.rider.features.subservices.models.SubServiceModel

@Composable
fun SubServiceIcon(
    modifier: Modifier = Modifier,
    model: SubServiceModel
) {
    // A logo takes precedence over the icon and is shown larger
    val logoUrl = model.logoUrl ?: model.iconUrl
    // The size depends on logoUrl itself, not on the chosen URL, so a model with only an icon gets
    // 24 dp.
    val iconSize = if (model.logoUrl != null) 40.dp else 24.dp
    if (logoUrl != null) {
        IconAtom(
            url = logoUrl.toString(),
            modifier = modifier.size(iconSize),
            contentDescription = null,
            contentScale = ContentScale.Fit
        )
    } else {
        // The fallback keeps the caller's modifier without adding a size, so its dimensions come
        // from that modifier or from the drawable.
        IconAtom(
            drawableResId = R.drawable.ic_partner_proposal_square_main,
            contentDescription = null,
            modifier = modifier,
            tint = AppTheme.color.iconTint
        )
    }
}
