package via.rider.features.common.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.pelvevan.design_system.PlexTheme

/**
 * The passengers chip of the home screen: the passenger count, or a spinner while the passenger
 * options load. In edit mode the chip shows as selected.
 */
@Composable
fun ExtraPassengersChip(
    modifier: Modifier = Modifier,
    textParam: String,
    isLoading: Boolean,
    isInEditMode: Boolean,
) {
    if (isLoading) {
        CircularProgressIndicator(
            modifier = modifier.size(24.dp),
            color = PlexTheme.colors.primary,
            strokeWidth = 2.dp,
        )
    } else {
        PassengerChip(
            modifier = modifier,
            text = textParam,
            isSelected = isInEditMode,
        )
    }
}
