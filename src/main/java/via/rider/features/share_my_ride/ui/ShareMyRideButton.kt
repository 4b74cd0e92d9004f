/*
 * Draws the share my ride chip in the design system theme, using primary colors and the share
 * icon. Clicks go straight to the caller's onClick. For accessibility, the click label comes from
 * a format string that takes the button's text as its argument.
 */
package via.rider.features.share_my_ride.ui

import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.ChipDefaults
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.pelvevan.design_system.AppTheme
import com.pelvevan.design_system.ViaDesignSystemTheme
import com.pelvevan.design_system.atom.PlexIcon
import com.pelvevan.design_system.molecule.PlexIconChip
import ridewithvia.RMVOnDemand.R

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun ShareMyRideButton(onClick: () -> Unit) {
    // Both lookups read string resources, so this must run inside the composable, before the theme
    // wrapper.
    val contentDescriptionShareButton = stringResource(
        id = R.string.talkback_double_tap_to,
        stringResource(id = R.string.share_my_ride_button)
    )
    ViaDesignSystemTheme {
        PlexIconChip(
            modifier = Modifier.wrapContentSize(),
            text = stringResource(id = R.string.share_my_ride_button),
            enabled = true,
            colors = ChipDefaults.chipColors(
                backgroundColor = AppTheme.colors.primary,
                contentColor = AppTheme.colors.onPrimary,
            ),
            icon = PlexIcon.Drawable(R.drawable.share_icon),
            onClick = onClick,
            clickLabel = contentDescriptionShareButton
        )
    }
}
