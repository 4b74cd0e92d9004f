/*
 * Maps a leg type to a drawable and fills a leg's icon views. A leg with an icon URL shows only
 * the image, loaded through Glide and tinted if asked. A leg without one shows a coloured text
 * badge with the line name, and with no name neither view is shown.
 */
package via.rider.activities.multileg

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import ridewithvia.RMVOnDemand.R
import via.rider.ViaRiderApplication
import via.rider.fragments.TintedImageViewTarget

class MultiLegIconHelper {
    companion object {
        @JvmStatic
        fun getLegIconRes(legType: String?) = when (legType) {
            MultiLegType.BUS.type -> MultiLegType.BUS.imageId
            MultiLegType.TRAIN.type -> MultiLegType.TRAIN.imageId
            MultiLegType.COMMUTER_TRAIN.type -> MultiLegType.COMMUTER_TRAIN.imageId
            MultiLegType.HIGH_SPEED_TRAIN.type -> MultiLegType.HIGH_SPEED_TRAIN.imageId
            MultiLegType.LONG_DISTANCE_TRAIN.type -> MultiLegType.LONG_DISTANCE_TRAIN.imageId
            MultiLegType.TRAM.type -> MultiLegType.TRAM.imageId
            MultiLegType.SUBWAY.type -> MultiLegType.SUBWAY.imageId
            MultiLegType.WALKING.type -> MultiLegType.WALKING.imageId
            MultiLegType.VIA.type -> MultiLegType.VIA.imageId
            MultiLegType.ELLIPSIZE.type -> MultiLegType.ELLIPSIZE.imageId
            else -> R.drawable.ic_default_journey
        }

        /**
         * Glide is bound to the application context, so the request does not follow an activity's
         * lifecycle. Glide applies no transformation and no fade to the loaded image.
         */
        private fun loadIcon(iconUrl: String?): RequestBuilder<Drawable> =
            Glide.with(ViaRiderApplication.getInstance()).load(iconUrl).dontTransform().dontAnimate()

        @JvmStatic
        fun bindLegIcon(
            tvRouteLegLineImage: ImageView,
            tvRouteLegLineTitle: MultilegRouteLineBadgeView,
            color: Int,
            tintable: Boolean,
            iconUrl: String?,
            name: String?
        ) {
            // An empty string counts the same as null here.
            if (iconUrl.isNullOrEmpty()) {
                // Handle null/empty icon
                tvRouteLegLineImage.visibility = View.GONE
                tvRouteLegLineTitle.visibility = View.VISIBLE
                if (name.isNullOrEmpty()) {
                    tvRouteLegLineTitle.visibility = View.GONE
                } else {
                    tvRouteLegLineTitle.visibility = View.VISIBLE
                    tvRouteLegLineTitle.setText(name)
                    tvRouteLegLineTitle.setBackgroundTint(color)
                }
            } else {
                tvRouteLegLineImage.visibility = View.VISIBLE
                // The badge is hidden so that only one of the image or the badge shows.
                tvRouteLegLineTitle.visibility = View.GONE
                // Tinting goes through TintedImageViewTarget with the given color. Otherwise the
                // image is shown as loaded.
                if (tintable) {
                    loadIcon(iconUrl).into(TintedImageViewTarget(tvRouteLegLineImage, color, tintable))
                } else {
                    loadIcon(iconUrl).into(tvRouteLegLineImage)
                }
            }
        }
    }
}
