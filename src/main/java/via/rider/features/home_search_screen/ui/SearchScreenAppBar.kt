/*
 * Lays out the search header as a row: the back button, a gap, then the title. The parameter named
 * modifier is a PaddingValues, applied as padding to the row rather than used as a Modifier. The
 * title is cut to one line with an ellipsis.
 */
package via.rider.features.home_search_screen.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

/**
 * The header of the full-screen search: a back arrow and the title of the field searched for,
 * inside [modifier]'s padding.
 */
@Composable
fun SearchScreenAppBar(
    title: String,
    modifier: PaddingValues,
    onBackClickAction: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(modifier),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        BackIconButton(onClick = onBackClickAction)
        Spacer(modifier = Modifier.width(8.dp))
        // Only the title carries heading semantics, so screen readers can jump straight to it.
        Text(
            modifier = Modifier.semantics { heading() },
            text = title,
            style = MaterialTheme.typography.h6,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}
