/*
 * Builds an explicit intent for the given web view activity that carries the URL and a title as
 * extras; when the title is null or empty, the app name string is used instead.
 */
package via.rider.components.components

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import via.rider.activities.GenericWebViewActivity
import via.rider.infra.R

class WebViewIntent(url: String?, title: String?, poiSelectionView: PoiSelectionView, context: Context, cls: Class<GenericWebViewActivity>)
    : Intent(context, cls) {

    init {
        putExtra("via.rider.activities.BaseWebViewActivity.EXTRA_URL_TO_LOAD", url)
        putExtra(
            "via.rider.activities.BaseWebViewActivity.EXTRA_ACTIVITY_TITLE",
            if (TextUtils.isEmpty(title)) {
                poiSelectionView.context.getString(R.string.app_name)
            } else {
                title
            }
        )
    }
}
