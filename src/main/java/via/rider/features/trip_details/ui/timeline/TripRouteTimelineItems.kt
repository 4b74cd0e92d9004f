/*
 * Provides the building blocks of the itinerary timeline: a vertical line, and rows for a
 * short-connection warning, the late action, walking legs and the destination. Every row reserves
 * a left column of TimelineColumnWidth, either as start padding or as a fixed-width box holding
 * the leg's marker. This keeps the text of all rows aligned on the same edge.
 */
package via.rider.features.trip_details.ui.timeline

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import ridewithvia.RMVOnDemand.R
import via.rider.features.trip_details.model.TripRouteEndLegUIModel
import via.rider.features.trip_details.model.TripRouteWalkingLegUIModel

/**
 * This is the marker column width shared by all rows; changing it shifts the text of every row at
 * once.
 */
private val TimelineColumnWidth = 56.dp

/**
 * The thin vertical line of the itinerary's timeline.
 */
@Composable
fun TripRouteTimelineVerticalLine(
    modifier: Modifier = Modifier,
    color: Color,
) {
    // The caller's modifier is applied first, so it sets the line's placement, while this code
    // fixes the width at 2 dp and fills whatever height the parent allows.
    Box(
        modifier = modifier
            .width(2.dp)
            .fillMaxHeight()
            .background(color),
    )
}

/**
 * The badge above a leg that must be reached quickly from the one before.
 */
@Composable
fun tripRouteShortConnection(title: String?) {
    // A null title draws nothing, so callers can pass the leg's value without checking it first.
    title ?: return
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = TimelineColumnWidth, top = 4.dp, bottom = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A bold caption in the theme's error color marks the tight connection as a warning.
        Text(
            text = title,
            style = MaterialTheme.typography.caption,
            fontWeight = FontWeight.Bold,
            color = MaterialTheme.colors.error,
        )
    }
}

/**
 * The "I'm late" action of a leg; a tap starts the late flow.
 */
@Composable
fun tripRouteImLateItem(isShortConnection: Boolean, onImLateClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(role = Role.Button, onClick = onImLateClick)
            .padding(start = TimelineColumnWidth, top = if (isShortConnection) 0.dp else 8.dp, bottom = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = stringResource(R.string.im_late),
            style = MaterialTheme.typography.body2,
            fontWeight = FontWeight.Bold,
            color = MaterialTheme.colors.primary,
        )
    }
}

/**
 * A walking leg: its instructions and how long the walk takes.
 */
@Composable
fun tripRouteWalkingTimelineItem(leg: TripRouteWalkingLegUIModel) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(modifier = Modifier.width(TimelineColumnWidth), contentAlignment = Alignment.Center) {
            // Color.Unspecified leaves the drawable in its own colors instead of tinting it.
            Icon(
                painter = painterResource(R.drawable.free_walking_icon),
                contentDescription = null,
                tint = Color.Unspecified,
            )
        }
        Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
            // Instructions and duration are each optional; if both are null the column is empty,
            // but the row still shows the walking icon with its 8 dp vertical padding.
            leg.instructions?.let {
                Text(text = it, style = MaterialTheme.typography.body1)
            }
            leg.durationTime?.let {
                Text(
                    text = it,
                    style = MaterialTheme.typography.body2,
                    color = MaterialTheme.colors.onSurface.copy(alpha = 0.6f),
                )
            }
        }
    }
}

/**
 * The end of the itinerary: the rider's destination.
 */
@Composable
fun tripRouteEndTimelineItem(leg: TripRouteEndLegUIModel) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(modifier = Modifier.width(TimelineColumnWidth), contentAlignment = Alignment.Center) {
            // A 12 dp filled dot in the onSurface color, centered in the marker column, marks the
            // destination.
            Box(
                modifier = Modifier
                    .size(12.dp)
                    .background(MaterialTheme.colors.onSurface, CircleShape),
            )
        }
        Text(text = leg.destinationName, style = MaterialTheme.typography.body1, fontWeight = FontWeight.Bold)
    }
}
