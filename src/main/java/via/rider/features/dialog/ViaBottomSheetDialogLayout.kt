/*
 * Lays the sheet out as two nested layers: a full-size scrim box that aligns its child to the
 * bottom centre, and the sheet column inside it. Both layers take clicks without a ripple. The
 * scrim's click fires only while cancellable, and the column's empty click stops a tap on the
 * sheet from falling through to the scrim.
 */
package via.rider.features.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * A sheet anchored to the bottom of a full-screen dialog window, over a scrim. Tapping the scrim
 * calls [onDismissRequest] only when the sheet is [cancellable]; taps on the sheet itself never
 * reach the scrim.
 */
@Composable
fun ViaBottomSheetDialog(
    onDismissRequest: () -> Unit,
    cancellable: Boolean,
    content: @Composable () -> Unit,
    backgroundColor: Color,
    scrimColor: Color = Color.Black.copy(alpha = 0.32f),
) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(if (scrimColor == Color.Unspecified) Color.Transparent else scrimColor)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                enabled = cancellable,
                onClick = onDismissRequest,
            ),
        contentAlignment = Alignment.BottomCenter,
    ) {
        // The sheet's height follows its content, and only its top corners are rounded at 16dp.
        // The empty click handler is what swallows taps on the sheet, including its padding;
        // without it, such taps would close a cancellable sheet.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .background(backgroundColor, RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp))
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = {},
                ),
        ) {
            // The content goes into a Column, so several children stack vertically.
            content()
        }
    }
}
