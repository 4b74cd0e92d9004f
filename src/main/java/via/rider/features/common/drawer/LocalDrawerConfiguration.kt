package via.rider.features.common.drawer

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf

/**
 * The configuration of the drawer being drawn; a screen provides its own while it measures
 * itself, otherwise the defaults apply.
 */
@OptIn(ExperimentalMaterialApi::class)
val LocalDrawerConfiguration: ProvidableCompositionLocal<DrawerConfiguration> =
    compositionLocalOf { DrawerConfiguration() }
