/*
 * Icon sources and the composables that draw them from drawable resources, app assets or web
 * addresses. Resource icons use painterResource; asset images are decoded once per file name, and
 * web images are loaded with Glide on the IO dispatcher. IconAtom shows the resource as a fallback
 * until its web image arrives. Failures to read or load an image leave nothing drawn instead of
 * throwing.
 */
package com.pelvevan.design_system.atom

import android.graphics.BitmapFactory
import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.material.Icon
import androidx.compose.material.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import com.bumptech.glide.Glide
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Where an icon comes from: a drawable resource, a file in the app's assets or a web address. */
sealed class IconSource {
    /**
     * Each subtype carries what one loader needs: a resource id, an asset file name or a web
     * address.
     */
    data class Resource(@DrawableRes val resourceId: Int) : IconSource()

    data class Asset(val assetFileName: String) : IconSource()

    data class Url(val url: String) : IconSource()
}

/** The icon of a chip. */
sealed interface ChipIcon {
    /**
     * Every chip icon resolves to a drawable resource id.
     */
    @get:DrawableRes
    val resId: Int

    /**
     * Wraps a plain resource id as a chip icon.
     */
    data class Resource(@DrawableRes override val resId: Int) : ChipIcon
}

/** An icon of the design system; also usable as a chip icon. */
sealed class PlexIcon : ChipIcon {
    /**
     * Implements ChipIcon, so a design system icon can be passed wherever a chip icon is expected.
     */
    data class Drawable(@DrawableRes override val resId: Int) : PlexIcon()
}

/** Draws a drawable resource at its intrinsic look, without tint. */
@Composable
fun PlexIcon(
    @DrawableRes resourceId: Int,
    modifier: Modifier = Modifier,
    contentDescription: String? = null,
) {
    // An Image is used instead of an Icon, so no content colour tint is applied.
    Image(painter = painterResource(id = resourceId), contentDescription = contentDescription, modifier = modifier)
}

/** Draws an image file from the app's assets; nothing while the file cannot be read. */
@Composable
fun PlexAssetIcon(
    assetFileName: String,
    modifier: Modifier = Modifier,
    contentDescription: String? = null,
) {
    // The context is read during composition, where the asset manager is reached.
    val context = LocalContext.current
    // Keyed by file name, so the file is decoded once per name and again only when the name
    // changes; decoding runs during composition.
    val bitmap = remember(assetFileName) {
        // A missing or unreadable file makes open or decode throw, and the error becomes null.
        runCatching {
            // use closes the stream whether decoding succeeds or fails; a null decode result also
            // ends as null.
            context.assets.open(assetFileName).use { BitmapFactory.decodeStream(it) }?.asImageBitmap()
        }.getOrNull()
    }
    // While the bitmap is null nothing is composed, so the icon takes no space.
    bitmap?.let { Image(bitmap = it, contentDescription = contentDescription, modifier = modifier) }
}

/**
 * Draws an icon from a drawable resource or, when [url] is given, from a web image. The resource
 * may be given under any of [iconRes], [drawableResId], [resId] or [icon]. A resource icon is
 * tinted with [tint] (the current content colour when unspecified); a web image keeps its colours
 * unless a tint is given.
 */
@Composable
fun IconAtom(
    @DrawableRes iconRes: Int? = null,
    modifier: Modifier = Modifier,
    tint: Color = Color.Unspecified,
    contentDescription: String? = null,
    @DrawableRes drawableResId: Int? = null,
    @DrawableRes resId: Int? = null,
    @DrawableRes icon: Int? = null,
    url: String? = null,
    contentScale: ContentScale = ContentScale.Fit,
) {
    // The first non-null resource parameter is used, in this order.
    val resource = iconRes ?: drawableResId ?: resId ?: icon
    // Whenever a url is given, the web image is preferred over the resource.
    if (url != null) {
        // The application context is used so that the load is not tied to the current activity.
        val context = LocalContext.current.applicationContext
        // Keyed by url, so a changed url restarts the load; the state is null until the first load
        // finishes.
        val bitmap by produceState<ImageBitmap?>(initialValue = null, url) {
            // The Glide request is waited on with get(), which blocks, so it runs on the IO
            // dispatcher.
            value = withContext(Dispatchers.IO) {
                // A failed load gives null, which leaves the resource fallback in place.
                runCatching { Glide.with(context).asBitmap().load(url).submit().get().asImageBitmap() }.getOrNull()
            }
        }
        val image = bitmap
        if (image != null) {
            Image(
                bitmap = image,
                contentDescription = contentDescription,
                modifier = modifier,
                contentScale = contentScale,
                colorFilter = if (tint != Color.Unspecified) ColorFilter.tint(tint) else null,
            )
            // Returning here keeps the resource icon from also being drawn once the web image is
            // shown.
            return
        }
        // Until the web image is loaded the resource, if any, stands in for it.
    }
    // With no resource and no loaded web image, nothing is drawn.
    if (resource != null) {
        // A specified tint is used as is; otherwise the icon takes the surrounding content colour.
        Icon(
            painter = painterResource(id = resource),
            contentDescription = contentDescription,
            modifier = modifier,
            tint = if (tint != Color.Unspecified) tint else LocalContentColor.current,
        )
    }
}
