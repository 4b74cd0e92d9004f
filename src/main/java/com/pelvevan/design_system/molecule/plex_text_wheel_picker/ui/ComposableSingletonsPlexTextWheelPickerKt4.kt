package com.pelvevan.design_system.molecule.plex_text_wheel_picker.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.pelvevan.design_system.AppTheme
import com.pelvevan.design_system.molecule.plex_text_wheel_picker.models.PlexTextWheelSamples

/**
 * Holds the preview body that renders the picker with sample services, kept as one shared
 * instance.
 */
internal object ComposableSingletonsPlexTextWheelPickerKt4 {
    /**
     * The content lambda is empty, so only the wheel itself shows, on the theme background with 12
     * dp padding.
     */
    @JvmField
    val samplesPreview: @Composable () -> Unit = {
        Box(modifier = Modifier.background(color = AppTheme.colors.background).padding(all = 12.dp), contentAlignment = Alignment.TopStart, content = {
            plexTextWheelPicker(services = PlexTextWheelSamples.samples(), content = {})
        })
    }
}
