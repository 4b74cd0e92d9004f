/*
 * Bridges the design system colours into a Material theme so that stock Material components inside
 * the content use the same palette. It resolves colours through the current context, which also
 * records the branded scheme for later reads of PlexTheme.colors.
 */
package com.pelvevan.design_system

import androidx.compose.material.MaterialTheme
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext

/**
 * Wraps [content] in a Material theme built from the design system colours, so plain Material
 * components inside it match the design system ones.
 */
@Composable
fun ViaDesignSystemTheme(content: @Composable () -> Unit) {
    // Resolves with the brand colour when DesignSystemHolder is initialized, and with the default
    // scheme otherwise; this runs again on each recomposition.
    val colors = DesignSystemHolder.ThemeProvider.colors(LocalContext.current)
    // accent becomes Material's secondary and warning becomes error; roles not listed keep the
    // lightColors defaults.
    MaterialTheme(
        colors = lightColors(
            primary = colors.primary,
            onPrimary = colors.onPrimary,
            secondary = colors.accent,
            background = colors.background,
            onBackground = colors.onBackground,
            surface = colors.surface,
            onSurface = colors.onSurface,
            error = colors.warning,
        ),
        content = content,
    )
}
