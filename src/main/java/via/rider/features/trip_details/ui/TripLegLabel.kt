/*
 * Draws a compact pill-shaped label made of a tinted background, an optional icon and a caption in
 * one row. The text, icon and background all take their shade from the one color passed in. When a
 * tap handler is given, the whole pill becomes a button.
 */
package via.rider.features.trip_details.ui

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp

/**
 * A small colored label on a leg (for example "high demand"); a tap explains it.
 */
@Composable
fun TripLegLabel(
    text: String,
    color: Color,
    @DrawableRes iconId: Int? = null,
    onClick: (() -> Unit)? = null,
) {
    // The background uses the label color at 12% alpha, so it is tinted but stays lighter than the
    // text and icon drawn on it in full color.
    Row(
        modifier = Modifier
            .background(color.copy(alpha = 0.12f), RoundedCornerShape(4.dp))
            .let { if (onClick != null) it.clickable(role = Role.Button, onClick = onClick) else it }
            .padding(horizontal = 6.dp, vertical = 2.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        iconId?.let {
            // The icon has no content description, because the text beside it already names the
            // label.
            Icon(painter = painterResource(it), contentDescription = null, tint = color, modifier = Modifier.size(14.dp))
        }
        Text(text = text, color = color, style = MaterialTheme.typography.caption)
    }
}
