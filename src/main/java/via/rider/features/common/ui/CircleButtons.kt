/*
 * Round icon buttons share one private builder: each public button supplies only an icon and a
 * localized description, and the lowercase functions forward unchanged to the capitalized ones,
 * giving the same buttons a second name.
 */
package via.rider.features.common.ui

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.pelvevan.design_system.PlexTheme
import com.pelvevan.design_system.atom.IconAtom
import ridewithvia.RMVOnDemand.R

/**
 * A round close ("x") button.
 */
@Composable
fun CircleCloseButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    CircleIconButton(modifier, R.drawable.ic_close, stringResource(R.string.button_close), onClick)
}

/**
 * Same close button under a lowercase name; it adds no behavior.
 */
@Composable
fun circleCloseButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    CircleCloseButton(modifier, onClick)
}

/**
 * A round "more options" button.
 */
@Composable
fun CircleOptionsButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    CircleIconButton(modifier, R.drawable.ic_more_options, stringResource(R.string.more_options), onClick)
}

@Composable
fun circleOptionsButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    CircleOptionsButton(modifier, onClick)
}

/**
 * Draws a 40 dp circle in the theme's surface color with the icon inset 10 dp on each side,
 * leaving a 20 dp icon area; the whole circle is the touch target.
 */
@Composable
private fun CircleIconButton(
    modifier: Modifier,
    @DrawableRes iconRes: Int,
    description: String,
    onClick: () -> Unit,
) {
    // Clip comes before background and clickable, so both the fill and the press ripple stay
    // inside the circle instead of the square bounds.
    Box(
        modifier = modifier
            .size(40.dp)
            .clip(CircleShape)
            .background(PlexTheme.colors.surface)
            .clickable(onClick = onClick)
            .semantics {
                // The icon call passes no description, so the role and label sit on the box and
                // screen readers announce the circle as one button.
                role = Role.Button
                contentDescription = description
            },
        contentAlignment = Alignment.Center,
    ) {
        IconAtom(
            iconRes = iconRes,
            modifier = Modifier.padding(10.dp),
            tint = PlexTheme.colors.onSurface,
        )
    }
}
