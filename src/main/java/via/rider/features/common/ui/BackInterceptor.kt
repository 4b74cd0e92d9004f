/*
 * Takes over the system back press for exactly as long as this composable stays in composition.
 */
package via.rider.features.common.ui

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable

/**
 * Takes the back press while composed and hands it to [onBack] instead of the default handling.
 */
@Composable
fun BackInterceptor(onBack: () -> Unit) {
    BackHandler(enabled = true, onBack = onBack)
}
