/*
 * Keeps the app's dependencies in a process-wide holder and turns the brand colour into colour
 * schemes. Each resolution copies the default scheme with the brand colour and also stores the
 * result, and PlexTheme.colors returns that stored scheme. Before init,
 * ThemeProvider.colors(context) falls back to PlexTheme.colors and getInstance throws.
 * PlexTheme.colors stays on the default scheme until some call resolves colours with a context,
 * even after init. The brand colour is read from the dependencies again on every resolution.
 */
package com.pelvevan.design_system

import android.content.Context
import androidx.annotation.ColorInt
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb

/**
 * Holds what the hosting app gives the design system. The app calls [init] once at start; until
 * then the design system uses its default colours.
 */
class DesignSystemHolder private constructor(private val dependencies: Dependencies) {

    /** What the hosting app provides. */
    interface Dependencies {
        /** The app's brand colour, used as the primary colour of every component. */
        @ColorInt
        fun getBrandColor(context: Context): Int
    }

    /** Colours as plain ARGB ints, for classic views. */
    class ViewColors(@get:ColorInt val cancelTextColor: Int)

    /**
     * Resolves the full scheme on each call, which also updates the shared brand scheme. It keeps
     * only the warning role as an ARGB int.
     */
    fun getColors(context: Context): ViewColors = ViewColors(cancelTextColor = colorsFor(context).warning.toArgb())

    private fun colorsFor(context: Context): PlexColorScheme {
        /**
         * The dependency returns an ARGB int, which is wrapped here as a Compose colour.
         */
        val brand = Color(dependencies.getBrandColor(context))
        // The brand colour replaces every role derived from the primary colour.
        val colors = PlexColorScheme.Default.copy(primary = brand, borderFocused = brand, cursor = brand)
        /**
         * This side effect is what lets context-free readers such as PlexTheme.colors see the
         * brand colour; without it, only callers passing a context would.
         */
        brandColors = colors
        return colors
    }

    /** Reads the theme for code outside composition, such as map drawings and adapters. */
    object ThemeProvider {

        @get:JvmName("instance")
        val instance: ThemeProvider get() = this

        @JvmStatic
        fun getInstance(): ThemeProvider = this

        val theme: PlexTheme get() = PlexTheme

        val colors: PlexColorScheme get() = PlexTheme.colors

        /** The colours for [context], with the app's brand colour once the holder is initialized. */
        fun colors(context: Context): PlexColorScheme = holder?.colorsFor(context) ?: PlexTheme.colors
    }

    /**
     * Both fields are volatile so that a value written on one thread is seen by readers on others.
     */
    companion object {
        @Volatile
        private var holder: DesignSystemHolder? = null

        /** The colours last resolved with the app's brand colour; null before any was resolved. */
        @Volatile
        private var brandColors: PlexColorScheme? = null

        @JvmStatic
        fun init(dependencies: Dependencies) {
            // A second call replaces the holder. brandColors keeps the scheme of the old
            // dependencies until the next resolution overwrites it.
            holder = DesignSystemHolder(dependencies)
        }

        /**
         * Throws IllegalStateException with this message when init has not run yet.
         */
        @JvmStatic
        fun getInstance(): DesignSystemHolder =
            checkNotNull(holder) { "DesignSystemHolder.init must be called before use" }

        /**
         * Returns the default scheme until a brand scheme has been resolved; PlexTheme.colors
         * reads its colours here.
         */
        internal fun currentColors(): PlexColorScheme = brandColors ?: PlexColorScheme.Default
    }
}
