/*
 * Draws a 40 dp circular button on the surface color holding a QR code icon, and runs onClick when
 * it is tapped. Screen readers hear it as a button with a localized description.
 */
package via.rider.features.trip_details.ui.timeline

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
 * The round button beside the vehicle details that stands for the ride's boarding QR code.
 */
@Composable
fun QrCodeButton(onClick: () -> Unit) {
    // The string is read here in composable scope, because the semantics block is not composable
    // and cannot call stringResource itself.
    val description = stringResource(R.string.talkback_show_qr_code)
    Box(
        modifier = Modifier
            .size(40.dp)
            .clip(CircleShape)
            .background(PlexTheme.colors.surface)
            .clickable(onClick = onClick)
            .semantics {
                role = Role.Button
                contentDescription = description
            },
        contentAlignment = Alignment.Center,
    ) {
        IconAtom(
            iconRes = R.drawable.ic_qr_code,
            modifier = Modifier.padding(10.dp),
            tint = PlexTheme.colors.onSurface,
        )
    }
}
