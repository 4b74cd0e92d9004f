/*
 * Draws a pill-shaped, slightly raised button with a map pin icon and a label, and calls onClick
 * when tapped. The button role is set on the Surface, while the click handler sits on the inner
 * Row.
 */
package via.rider.features.home_search_screen.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import ridewithvia.RMVOnDemand.R

/**
 * The button that leaves the search to set the address with the map pin.
 */
@Composable
fun SetOnMapButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    // RoundedCornerShape(percent = 50) rounds each end by half the height, which gives the pill
    // shape at any size.
    Surface(
        modifier = modifier
            .semantics { role = Role.Button }
            .testTag("setOnMapButton"),
        shape = RoundedCornerShape(percent = 50),
        color = MaterialTheme.colors.surface,
        elevation = 2.dp,
    ) {
        // clickable is applied before padding, so the touch area and the ripple include the
        // padding.
        Row(
            modifier = Modifier
                .clickable(onClick = onClick)
                .padding(horizontal = 16.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The icon has no content description because the text beside it already names the
            // action.
            Icon(
                modifier = Modifier.size(SearchScreenDimensions.iconSize),
                painter = painterResource(R.drawable.ic_fav_custom_on_map),
                contentDescription = null,
                tint = MaterialTheme.colors.onSurface,
            )
            Spacer(modifier = Modifier.width(8.dp))
            Text(
                text = stringResource(R.string.favorites_set_location),
                style = MaterialTheme.typography.button,
            )
        }
    }
}
