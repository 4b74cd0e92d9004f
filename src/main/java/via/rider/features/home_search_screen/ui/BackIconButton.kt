/*
 * Draws the back arrow as an icon button that calls onClick when tapped. The test tag lets UI
 * tests find it, screen readers announce the talkback string, and the tint follows the theme's
 * onSurface colour.
 */
package via.rider.features.home_search_screen.ui

import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import ridewithvia.RMVOnDemand.R

/**
 * The back arrow of the full-screen search.
 */
@Composable
fun BackIconButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    IconButton(
        modifier = modifier.testTag("searchBackButton"),
        onClick = onClick,
    ) {
        Icon(
            painter = painterResource(R.drawable.ic_back_arrow),
            contentDescription = stringResource(R.string.talkback_back),
            tint = MaterialTheme.colors.onSurface,
        )
    }
}
