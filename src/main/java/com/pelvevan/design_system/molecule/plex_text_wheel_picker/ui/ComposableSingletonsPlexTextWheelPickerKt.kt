package com.pelvevan.design_system.molecule.plex_text_wheel_picker.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.pelvevan.design_system.AppTheme
import com.pelvevan.design_system.molecule.plex_text_wheel_picker.models.PlexTextWheelSamples

/**
 * Holds the picker's shared lambdas, each kept as a single instance.
 */
internal object ComposableSingletonsPlexTextWheelPickerKt {
    /**
     * Holds one shared lambda so the picker reuses the same instance across recompositions instead of
     * allocating a new one.
     * A blank item at the start of the list.
     */
    @JvmField
    val leadingEmptyItem: @Composable LazyItemScope.() -> Unit = {
        plexTextWheelItem(service = "", textColour = AppTheme.textColors.text)
    }

    /**
     * Holds one shared lambda for the blank item that closes the list, reused across recompositions.
     * Same blank item, placed after the real entries.
     */
    @JvmField
    val trailingEmptyItem: @Composable LazyItemScope.() -> Unit = {
        plexTextWheelItem(service = "", textColour = AppTheme.textColors.text)
    }

    /**
     * Holds one shared loading indicator lambda, kept as a single instance so recomposition does not
     * recreate it.
     */
    @JvmField
    val loadingIndicator: @Composable BoxScope.() -> Unit = {
        CircularProgressIndicator(color = AppTheme.colors.primary)
    }

    /**
     * Holds the preview body that renders the picker with sample services, kept as one shared
     * instance.
     * The content lambda is empty, so only the wheel itself shows, on the theme background with 12
     * dp padding.
     */
    @JvmField
    val samplesPreview: @Composable () -> Unit = {
        Box(modifier = Modifier.background(color = AppTheme.colors.background).padding(all = 12.dp), contentAlignment = Alignment.TopStart, content = {
            plexTextWheelPicker(services = PlexTextWheelSamples.samples(), content = {})
        })
    }

    /**
     * Holds the default preview body, kept as one shared instance.
     * Wraps the default picker preview in the theme background with 12 dp padding.
     */
    @JvmField
    val defaultPreview: @Composable () -> Unit = {
        Box(modifier = Modifier.background(color = AppTheme.colors.background).padding(all = 12.dp), contentAlignment = Alignment.TopStart, content = {
            plexTextWheelPickerPreview()
        })
    }

    /**
     * Holds the loading preview body, kept as one shared instance.
     * Wraps the loading state preview in the theme background with 12 dp padding.
     */
    @JvmField
    val loadingPreview: @Composable () -> Unit = {
        Box(modifier = Modifier.background(color = AppTheme.colors.background).padding(all = 12.dp), contentAlignment = Alignment.TopStart, content = {
            plexTextWheelPickerLoading()
        })
    }
}
