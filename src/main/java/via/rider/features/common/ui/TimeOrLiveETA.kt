/*
 * Renders one line of time text whose look depends on liveness: the capitalized composable takes
 * an explicit flag, and the lowercase one derives it from whether an estimate is present.
 */
package via.rider.features.common.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.pelvevan.design_system.PlexTheme
import com.pelvevan.design_system.atom.IconAtom
import ridewithvia.RMVOnDemand.R

/**
 * A time, or a live estimate marked with the live icon and drawn in the live color.
 */
@Composable
fun TimeOrLiveETA(
    text: String,
    isLive: Boolean,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // A live time gets a 12 dp accent icon and an extra-small gap before the text; otherwise
        // the text starts flush.
        if (isLive) {
            IconAtom(
                iconRes = R.drawable.ic_live_eta,
                modifier = Modifier.size(12.dp),
                tint = PlexTheme.colors.accent,
            )
            Spacer(modifier = Modifier.width(PlexTheme.spacing.xSmall))
        }
        Text(
            text = text,
            color = if (isLive) PlexTheme.colors.accent else PlexTheme.colors.textSecondary,
            style = PlexTheme.typography.body,
        )
    }
}

/**
 * A departure board line: the live estimate when there is one, otherwise the board text.
 */
@Composable
fun timeOrLiveETA(
    eta: String?,
    wallBoardText: String,
    modifier: Modifier = Modifier,
) {
    // The estimate is used whenever it is non-null, even if blank; only null falls back to the
    // board text, in the secondary color and without the icon.
    TimeOrLiveETA(
        text = eta ?: wallBoardText,
        isLive = eta != null,
        modifier = modifier,
    )
}
