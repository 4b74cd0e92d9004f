/*
 * Holds tutorial overlay layout defaults; the margin is horizontal-only padding taken from the
 * theme's f16 dimension, so it can only be read during composition.
 */
package via.rider.features.tutorial.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import com.pelvevan.design_system.AppTheme

object TutorialOverlayDefaults {

    val defaultMargin: PaddingValues
        @Composable
        get() = PaddingValues(
            horizontal = AppTheme.PlexTheme.dimens.f16,
        )

}
