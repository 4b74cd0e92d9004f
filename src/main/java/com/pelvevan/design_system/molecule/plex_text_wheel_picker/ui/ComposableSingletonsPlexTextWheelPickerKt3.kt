package com.pelvevan.design_system.molecule.plex_text_wheel_picker.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import com.pelvevan.design_system.AppTheme

/**
 * Holds one shared loading indicator lambda, kept as a single instance so recomposition does not
 * recreate it.
 */
internal object ComposableSingletonsPlexTextWheelPickerKt3 {
    @JvmField
    val loadingIndicator: @Composable BoxScope.() -> Unit = {
        CircularProgressIndicator(color = AppTheme.colors.primary)
    }
}
