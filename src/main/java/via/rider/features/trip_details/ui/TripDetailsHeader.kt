/*
 * Draws the top of a trip details screen: a title row ending in either an options button or a
 * close button, then a row of up to two blocks with a caption over a value, one for departure and
 * one for arrival. TripDetailsHeader picks what to show from which arguments are null, and
 * SubHeaderBlock draws each time block. Each group gets its own TraversalIndex value, so screen
 * readers move through title, button and times in the order those values give.
 */
package via.rider.features.trip_details.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.isTraversalGroup
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.semantics.traversalIndex
import androidx.compose.ui.unit.dp
import com.pelvevan.design_system.AppTheme
import ridewithvia.RMVOnDemand.R
import via.rider.features.common.ui.circleCloseButton
import via.rider.features.common.ui.circleOptionsButton
import via.rider.util.TestIdPrefixer

/**
 * A non-null onOptionsClick shows the options button in place of the close button. If both
 * callbacks are null, the close button still appears and tapping it does nothing.
 */
@Composable
fun TripDetailsHeader(
    departureTitle: String? = null,
    departureTime: String? = null,
    arrivalTitle: String? = null,
    arrivalTime: String? = null,
    onOptionsClick: (() -> Unit)? = null,
    onClosed: (() -> Unit)? = null,
) {
    val padding = AppTheme.spacing().verticalPadding()
    // sidePadding sets the column's side insets and, further down, the gap between the two rows.
    val sidePadding = AppTheme.spacing().horizontalPadding()
    Column(
        modifier = Modifier
            .padding(horizontal = sidePadding, vertical = padding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
            modifier = Modifier.fillMaxWidth(),
        ) {
            Text(
                text = stringResource(R.string.trip_details),
                color = AppTheme.colors().primaryText(),
                style = AppTheme.typography().titleStyle(),
                modifier = Modifier
                    .semantics {
                        isTraversalGroup = true
                        traversalIndex = TraversalIndex.header()
                        // Exposes the test tag below as a resource id, so UI automation tools
                        // outside Compose can find the title.
                        testTagsAsResourceId = true
                    }
                    .testTag(TestIdPrefixer.addPrefix("tripDetailsTextId"))
            )
            // The options button takes priority, so the header never shows both buttons at once.
            if (onOptionsClick != null) {
                Box(
                    modifier = Modifier.padding(end = AppTheme.spacing().endPadding()),
                    contentAlignment = Alignment.TopStart
                ) {
                    circleOptionsButton(onClick = onOptionsClick)
                }
            } else {
                // The label is read here because stringResource is composable and cannot be called
                // inside the semantics lambda below.
                val buttonCloseDesc = stringResource(R.string.button_close)
                circleCloseButton(
                    modifier = Modifier
                        .padding(horizontal = 12.dp)
                        .semantics {
                            contentDescription = buttonCloseDesc
                            isTraversalGroup = true
                            traversalIndex = TraversalIndex.closeButton()
                        },
                ) {
                    onClosed?.invoke()
                }
            }
        }
        // Uses the horizontal padding as the vertical gap, so the space under the title row
        // matches the side insets.
        Spacer(modifier = Modifier.height(sidePadding))
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The time alone decides whether a block appears. A title with no time shows nothing,
            // and a time with no title falls back to the generic scheduled-at caption.
            if (departureTime != null) {
                SubHeaderBlock(
                    modifier = Modifier.semantics {
                        isTraversalGroup = true
                        traversalIndex = TraversalIndex.departure()
                    },
                    departureTitle
                        ?: stringResource(R.string.multi_leg_scheduled_at_title),
                    departureTime
                )
            }
            // The spacer is added only when both blocks show, so a single block has no gap after
            // it.
            if (departureTime != null && arrivalTime != null) {
                Spacer(modifier = Modifier.width(AppTheme.spacing().itemSpacing()))
            }
            if (arrivalTime != null) {
                SubHeaderBlock(
                    modifier = Modifier.semantics {
                        isTraversalGroup = true
                        traversalIndex = TraversalIndex.arrival()
                    },
                    arrivalTitle
                        ?: stringResource(R.string.multi_leg_eta_title),
                    arrivalTime
                )
            }
        }
    }
}

@Composable
private fun SubHeaderBlock(
    modifier: Modifier,
    title: String,
    content: String
) = Column(
    modifier = modifier.semantics(mergeDescendants = true) {
        testTagsAsResourceId = true
    },
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start
) {
    Text(
        text = title,
        color = AppTheme.colors().secondaryText(),
        style = AppTheme.typography().captionStyle(),
    )
    Text(
        text = content,
        color = AppTheme.colors().primaryText(),
        style = AppTheme.typography().bodyStyle(),
    )
}
