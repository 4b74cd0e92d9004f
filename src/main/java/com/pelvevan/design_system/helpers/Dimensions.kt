package com.pelvevan.design_system.helpers

import android.content.Context
import android.util.TypedValue
import androidx.annotation.DrawableRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp

/** Converts [dp] density-independent pixels to pixels on the screen of [context]. */
fun dpToPx(context: Context, dp: Float): Float =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)

/** Converts [dp] to pixels on the screen of [context]. */
fun dpToPx(context: Context, dp: Dp): Float = dpToPx(context, dp.value)

/** Converts [px] pixels to density-independent pixels on the screen of [context]. */
fun pxToDp(context: Context, px: Int): Float = px / context.resources.displayMetrics.density

/** A painter for a drawable resource. */
@Composable
fun painterFromResource(@DrawableRes resourceId: Int): Painter = painterResource(id = resourceId)
