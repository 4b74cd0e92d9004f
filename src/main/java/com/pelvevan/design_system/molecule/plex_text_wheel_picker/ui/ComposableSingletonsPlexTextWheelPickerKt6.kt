package com.pelvevan.design_system.molecule.plex_text_wheel_picker.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.pelvevan.design_system.AppTheme

/**
 * Holds the loading preview body, kept as one shared instance.
 */
internal object ComposableSingletonsPlexTextWheelPickerKt6 {
    /**
     * Wraps the loading state preview in the theme background with 12 dp padding.
     */
    @JvmField
    val loadingPreview: @Composable () -> Unit = {
        Box(modifier = Modifier.background(color = AppTheme.colors.background).padding(all = 12.dp), contentAlignment = Alignment.TopStart, content = {
            plexTextWheelPickerLoading()
        })
    }
}
