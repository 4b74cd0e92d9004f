/*
 * Defines the design system's value types (colour scheme, typography, spacing, dimensions) and
 * PlexTheme, the object that hands them out. Colours are resolved through DesignSystemHolder on
 * every read, so they switch from the default scheme to the branded one once it has been resolved.
 * Typography, spacing and dimensions are fixed instances created once. Many members are aliases:
 * different names returning the same value or the same instance.
 */
package com.pelvevan.design_system

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * A colour wrapped as a token, for callers that hand the token around and read its [value] late.
 */
@Immutable
class ColorToken(val value: Color)

/**
 * The design system's colour roles. Several roles are known under more than one name (for example
 * [textPrimary], [primaryText] and [primaryFontColor]); such names always give the same colour.
 */
@Immutable
data class PlexColorScheme(
    val primary: Color,
    val onPrimary: Color,
    val accent: Color,
    val background: Color,
    val onBackground: Color,
    val surface: Color,
    val onSurface: Color,
    val onSurfaceVariant: Color,
    val backgroundPrimary: Color,
    val backgroundSecondary: Color,
    val textPrimary: Color,
    val textSecondary: Color,
    val textTertiary: Color,
    val textDisabled: Color,
    val divider: Color,
    val border: Color,
    val borderPrimary: Color,
    val borderFocused: Color,
    val outline: Color,
    val cellBackground: Color,
    val cellBorder: Color,
    val cursor: Color,
    val icon: Color,
    val inputBackground: Color,
    val inputBackgroundDisabled: Color,
    val overlay: Color,
    val warning: Color,
    val green: Color,
    val white: Color,
    val black65: Color,
    val primaryGreenNeon65: Color,
    val timelineLine: Color,
    val stroke: Color,
) {
    /**
     * These aliases are getters, so they stay in step with a copy() that changes the underlying
     * role.
     */
    val primaryText: Color get() = textPrimary
    val secondaryText: Color get() = textSecondary
    val primaryFontColor: Color get() = textPrimary
    val iconColor: Color get() = icon
    /**
     * iconTint follows primary, not icon, so it changes with the brand colour while iconColor does
     * not.
     */
    val iconTint: Color get() = primary

    /** The colour used for informative drawings on the map, such as walking paths. */
    val informative: ColorToken get() = ColorToken(primary)

    /** The colour a route point is filled with; its outline uses [stroke]. */
    val tint: Color get() = primary

    /**
     * These functions return the same colours as the property aliases above, for callers that use
     * function syntax.
     */
    fun primaryText(): Color = textPrimary

    fun secondaryText(): Color = textSecondary

    /**
     * iconAccent follows primary, so it takes the brand colour.
     */
    fun iconAccent(): Color = primary

    fun iconDefault(): Color = icon

    /** The primary colour as a "#AARRGGBB" string, the form line colours are given in. */
    fun toPalette(): String = String.format("#%08X", primary.toArgb())

    /**
     * Holds Default, the scheme used until a brand scheme has been resolved and the base that
     * branded schemes are copied from.
     */
    companion object {
        // Colours are 0xAARRGGBB. Primary, borderFocused and cursor share one value, and these are
        // the three roles a brand colour replaces. overlay and black65 are translucent black; A6
        // is 166/255, about 65 %.
        val Default = PlexColorScheme(
            primary = Color(0xFF1E5BD8),
            onPrimary = Color(0xFFFFFFFF),
            accent = Color(0xFFFF6D00),
            background = Color(0xFFFFFFFF),
            onBackground = Color(0xFF1A1A1A),
            surface = Color(0xFFFFFFFF),
            onSurface = Color(0xFF1A1A1A),
            onSurfaceVariant = Color(0xFF5F6368),
            backgroundPrimary = Color(0xFFFFFFFF),
            backgroundSecondary = Color(0xFFF5F5F5),
            textPrimary = Color(0xFF1A1A1A),
            textSecondary = Color(0xFF5F6368),
            textTertiary = Color(0xFF8A8A8A),
            textDisabled = Color(0xFFBDBDBD),
            divider = Color(0xFFE0E0E0),
            border = Color(0xFFE0E0E0),
            borderPrimary = Color(0xFFBDBDBD),
            borderFocused = Color(0xFF1E5BD8),
            outline = Color(0xFFE0E0E0),
            cellBackground = Color(0xFFFFFFFF),
            cellBorder = Color(0xFFE0E0E0),
            cursor = Color(0xFF1E5BD8),
            icon = Color(0xFF1A1A1A),
            inputBackground = Color(0xFFF5F5F5),
            inputBackgroundDisabled = Color(0xFFEEEEEE),
            overlay = Color(0x66000000),
            warning = Color(0xFFD32F2F),
            green = Color(0xFF1B873F),
            white = Color(0xFFFFFFFF),
            black65 = Color(0xA6000000),
            primaryGreenNeon65 = Color(0xA600E676),
            timelineLine = Color(0xFFBDBDBD),
            stroke = Color(0xFFFFFFFF),
        )
    }
}

/** Text colours by role. */
@Immutable
class PlexTextColors(val text: Color)

/**
 * Text styles. Some styles are known under more than one name, and some are also offered as
 * functions for callers that read them that way.
 */
@Immutable
class PlexTypography {
    /**
     * All sizes are in sp, so they scale with the user's font size setting.
     */
    val headline = TextStyle(fontSize = 24.sp, lineHeight = 32.sp, fontWeight = FontWeight.Bold)
    val h2 = TextStyle(fontSize = 28.sp, lineHeight = 36.sp, fontWeight = FontWeight.Bold)
    val h6 = TextStyle(fontSize = 18.sp, lineHeight = 24.sp, fontWeight = FontWeight.Medium)
    val title = TextStyle(fontSize = 20.sp, lineHeight = 28.sp, fontWeight = FontWeight.SemiBold)
    /**
     * titleStyle is a smaller style (18sp) than title (20sp) despite the similar name.
     */
    val titleStyle = TextStyle(fontSize = 18.sp, lineHeight = 24.sp, fontWeight = FontWeight.SemiBold)
    val titleSmall = TextStyle(fontSize = 16.sp, lineHeight = 22.sp, fontWeight = FontWeight.SemiBold)
    val subtitle = TextStyle(fontSize = 16.sp, lineHeight = 22.sp, fontWeight = FontWeight.Medium)
    /**
     * subtitle1 differs from subtitle only in weight (Normal instead of Medium).
     */
    val subtitle1 = TextStyle(fontSize = 16.sp, lineHeight = 22.sp, fontWeight = FontWeight.Normal)
    val sectionTitleStyle = TextStyle(fontSize = 14.sp, lineHeight = 20.sp, fontWeight = FontWeight.SemiBold)
    val cellTitleStyle = TextStyle(fontSize = 16.sp, lineHeight = 22.sp, fontWeight = FontWeight.Medium)
    val textPrimary = TextStyle(fontSize = 16.sp, lineHeight = 22.sp, fontWeight = FontWeight.Normal)
    val body = TextStyle(fontSize = 14.sp, lineHeight = 20.sp, fontWeight = FontWeight.Normal)
    /**
     * bodyRegular and bodyStyle are the same instance as body, not copies.
     */
    val bodyRegular = body
    val bodyStyle = body
    /**
     * Differs from body only by its 0.25sp letter spacing.
     */
    val body2 = TextStyle(fontSize = 14.sp, lineHeight = 20.sp, fontWeight = FontWeight.Normal, letterSpacing = 0.25.sp)
    val bodyMedium = TextStyle(fontSize = 14.sp, lineHeight = 20.sp, fontWeight = FontWeight.Medium)
    val bodySmall = TextStyle(fontSize = 12.sp, lineHeight = 16.sp, fontWeight = FontWeight.Normal)
    /**
     * Has the same values as bodySmall but is a separate instance.
     */
    val caption = TextStyle(fontSize = 12.sp, lineHeight = 16.sp, fontWeight = FontWeight.Normal)
    val label = TextStyle(fontSize = 12.sp, lineHeight = 16.sp, fontWeight = FontWeight.Medium)
    val labelSmall = TextStyle(fontSize = 11.sp, lineHeight = 14.sp, fontWeight = FontWeight.Medium)
    val buttonLarge = TextStyle(fontSize = 16.sp, lineHeight = 22.sp, fontWeight = FontWeight.SemiBold)

    /**
     * Returns the 18sp titleStyle, not title.
     */
    fun titleStyle(): TextStyle = titleStyle

    fun bodyStyle(): TextStyle = bodyStyle

    fun captionStyle(): TextStyle = caption
}

/** Spacing steps, from the smallest to the largest. */
@Immutable
class PlexSpacing {
    /**
     * Each step is a fixed dp value; the aliases below point to the same values.
     */
    val xxxSmall: Dp = 2.dp
    val xxSmall: Dp = 4.dp
    val xSmall: Dp = 6.dp
    /**
     * extraSmall is an alias of xSmall (6dp).
     */
    val extraSmall: Dp = xSmall
    val small: Dp = 8.dp
    val regular: Dp = 12.dp
    val medium: Dp = 16.dp
    val large: Dp = 20.dp
    val xLarge: Dp = 24.dp
    /**
     * xlarge and extraLarge are aliases of xLarge (24dp); the lower-case xlarge differs from
     * xLarge only in case.
     */
    val xlarge: Dp = xLarge
    val extraLarge: Dp = xLarge
    val xxlarge: Dp = 32.dp

    /** Offsets of a small badge from the top and end of what it decorates. */
    val top: Dp = xxSmall
    /**
     * end equals top (4dp), so a badge sits the same distance from both edges.
     */
    val end: Dp = xxSmall

    /** Screen content insets. */
    val start: Dp = medium
    /**
     * bottom equals start (16dp).
     */
    val bottom: Dp = medium

    /**
     * Vertical and horizontal padding are both the medium step (16dp).
     */
    fun verticalPadding(): Dp = medium

    fun horizontalPadding(): Dp = medium

    /**
     * End padding and item spacing are both the small step (8dp).
     */
    fun endPadding(): Dp = small

    fun itemSpacing(): Dp = small
}

/** Fixed sizes of screens, cells and icons. */
@Immutable
class PlexDimens {
    /**
     * Several dimensions share a value (16dp, 24dp) but are separate constants, so changing one
     * does not change the others.
     */
    val f16: Dp = 16.dp
    val size24: Dp = 24.dp
    val spacing: Dp = 16.dp
    val smallSpacing: Dp = 8.dp
    val verticalSpacing: Dp = 16.dp
    val topSpacing: Dp = 24.dp
    val screenPadding: Dp = 16.dp
    val horizontalPadding: Dp = 16.dp
    val bottomPadding: Dp = 24.dp
    val cellPadding: Dp = 16.dp
    val iconSize: Dp = 24.dp
    val cornerRadius: Dp = 12.dp
    val sheetTopSpacing: Dp = 48.dp
}

/**
 * The design system's theme values. The values are plain, so they can be read inside and outside
 * composition alike.
 */
object PlexTheme {

    /**
     * A getter rather than a stored value, so each read reflects the latest brand scheme.
     */
    val colors: PlexColorScheme get() = DesignSystemHolder.currentColors()

    /**
     * Created once when PlexTheme is first used and shared by every reader.
     */
    val typography: PlexTypography = PlexTypography()

    val spacing: PlexSpacing = PlexSpacing()

    val dimens: PlexDimens = PlexDimens()

    /**
     * Built anew on each read from the current colours' textPrimary.
     */
    val textColors: PlexTextColors get() = PlexTextColors(colors.textPrimary)

    /**
     * Same as the colors property, for callers using function syntax.
     */
    fun colors(): PlexColorScheme = colors
}
