/*
 * Forwards every read to PlexTheme and holds no state of its own. Colours are resolved anew on
 * each access through PlexTheme.colors, so they pick up the brand colour once it is known.
 * Typography, spacing and dimens are the single shared instances PlexTheme created. Several names
 * and functions lead to the same value.
 */
package com.pelvevan.design_system

/**
 * The app's view of the design system theme: the same values as [PlexTheme], reachable under the
 * names the app's screens use.
 */
object AppTheme {

    @Suppress("PropertyName")
    val PlexTheme: com.pelvevan.design_system.PlexTheme get() = com.pelvevan.design_system.PlexTheme

    /**
     * Renames the Java getter; without it, this property and PlexTheme above would both compile to
     * getPlexTheme() and clash.
     */
    @get:JvmName("plexTheme")
    val plexTheme: com.pelvevan.design_system.PlexTheme get() = com.pelvevan.design_system.PlexTheme

    val colors: PlexColorScheme get() = PlexTheme.colors

    val color: PlexColorScheme get() = PlexTheme.colors

    val textColors: PlexTextColors get() = PlexTheme.textColors

    val typography: PlexTypography get() = PlexTheme.typography

    val spacing: PlexSpacing get() = PlexTheme.spacing

    val dimens: PlexDimens get() = PlexTheme.dimens

    val dimensions: PlexDimens get() = PlexTheme.dimens

    fun colors(): PlexColorScheme = colors

    fun typography(): PlexTypography = typography

    fun spacing(): PlexSpacing = spacing
}
