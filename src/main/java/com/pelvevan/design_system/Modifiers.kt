/*
 * Compose modifiers that draw design system decorations: elevation shadows, card styling, coloured
 * blurred shadows, edge gradients and standard layout insets. plexCardStyle builds on plexShadow
 * and chains shadow, clip, background and border in that order. The theme-based helpers read
 * PlexTheme each time they are applied, so they follow the brand colours once those are resolved.
 */
package com.pelvevan.design_system

import android.graphics.BlurMaskFilter
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.pelvevan.design_system.atom.PlexCardStyle
import com.pelvevan.design_system.atom.PlexShadow

/** Draws [shadow] behind the content. */
fun Modifier.plexShadow(shadow: PlexShadow): Modifier =
    shadow(elevation = shadow.elevation, shape = shadow.shape, ambientColor = shadow.color, spotColor = shadow.color)

/** Draws the content as a card in [style]: shadow, fill, border and clipping. */
fun Modifier.plexCardStyle(style: PlexCardStyle): Modifier {
    // The shadow is given the card's shape, so it follows the card outline whatever shape the
    // PlexShadow had; with no shadow, the chain starts unchanged.
    val withShadow = style.shadow?.let { plexShadow(it.copy(shape = style.shape)) } ?: this
    // The shadow comes before the clip, so the clip, which applies only to what follows, does not
    // cut the shadow away.
    val filled = withShadow.clip(style.shape).background(style.backgroundColor, style.shape)
    // The border is added after the background, so it is drawn over the fill; with no border, the
    // filled card is returned as is.
    return style.border?.let { filled.border(it, style.shape) } ?: filled
}

/**
 * Draws a soft shadow of [color] at [alpha] behind the content, with corners of [borderRadius],
 * blurred over [shadowRadius] and moved down by [offsetY].
 */
fun Modifier.coloredShadow(
    color: Color,
    alpha: Float = 0.2f,
    borderRadius: Dp = 0.dp,
    shadowRadius: Dp = 20.dp,
    offsetY: Dp = 0.dp,
    offsetX: Dp = 0.dp,
): Modifier = drawBehind {
    // The alpha replaces the colour's own alpha rather than multiplying it; for example, opaque
    // black with the default 0.2 becomes 20 % black.
    val shadowColor = color.copy(alpha = alpha).toArgb()
    drawIntoCanvas { canvas ->
        val paint = Paint()
        val frameworkPaint = paint.asFrameworkPaint()
        frameworkPaint.color = shadowColor
        // With a zero radius no blur is set, and the shadow is a sharp rounded rectangle.
        if (shadowRadius > 0.dp) {
            // The radius is converted from dp to pixels with the current density, for example 20dp
            // at density 2 gives 40px.
            frameworkPaint.maskFilter = BlurMaskFilter(shadowRadius.toPx(), BlurMaskFilter.Blur.NORMAL)
        }
        // The rectangle has the content's size, moved by offsetX and offsetY. It is drawn behind
        // the content without clipping, so the visible part is the blur spreading past the
        // content's edges.
        canvas.drawRoundRect(
            offsetX.toPx(),
            offsetY.toPx(),
            size.width + offsetX.toPx(),
            size.height + offsetY.toPx(),
            borderRadius.toPx(),
            borderRadius.toPx(),
            paint,
        )
    }
}

/**
 * Draws a gradient above the content that fades from [gradientColor] at the content's top edge to
 * transparent; [gradientHeight] is the gradient's height as a fraction of the content's height.
 */
fun Modifier.gradientShadow(gradientHeight: Float, gradientColor: Color): Modifier = drawBehind {
    // The gradient lies entirely above the content, in negative y. For example, a fraction of 0.25
    // on a 200px high content gives a 50px band from y = -50 (transparent) to y = 0
    // (gradientColor).
    val height = size.height * gradientHeight
    drawRect(
        brush = Brush.verticalGradient(
            colors = listOf(Color.Transparent, gradientColor),
            startY = -height,
            endY = 0f,
        ),
        topLeft = Offset(0f, -height),
        size = Size(size.width, height),
    )
}

/** The layout of a divider line: full width with the screen's side insets. */
fun Modifier.dividerModifier(): Modifier =
    fillMaxWidth().padding(horizontal = PlexTheme.spacing.medium)

/** The defaults of a full screen: it fills the screen on the theme background. */
fun Modifier.screenDefaults(): Modifier = fillMaxSize().background(PlexTheme.colors.background)
