/*
 * String helpers for display and logging. They render maps, format prices from cents, look up
 * strings by resource name, mask URL query values and fill TextViews. setTextOrHide and bindText
 * share one rule: empty text hides the view. applyText only replaces the text and leaves
 * visibility alone.
 */
package via.rider.util

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import java.text.DecimalFormat
import java.util.Locale
import kotlin.jvm.JvmStatic
import ridewithvia.RMVOnDemand.R

object TextFormatHelper: BaseTextHelper() {
    private val PRICE_FORMAT = DecimalFormat("0.00")

    @JvmStatic
    fun mapToString(map: Map<String, String>): String {
        val mapAsString = StringBuilder("{")
        for (key in map.keys) {
            // Each entry adds "key:value, ", so a map with a=1 and b=2 renders as {a:1, b:2}.
            mapAsString.append(key + ":" + map[key].toString() + ", ")
        }
        // drop the trailing ", " separator
        if (map.isNotEmpty()) {
            mapAsString.delete(mapAsString.length - 2, mapAsString.length)
        }
        mapAsString.append("}")
        return mapAsString.toString()
    }

    @JvmStatic
    fun trimWhitespace(string: String): String {
        return string.trim()
    }

    @JvmStatic
    fun formatTalkbackRange(message: String, context: Context): String? {
        if (!TextUtils.isEmpty(message)) {
            val newText = context.getString(R.string.talkback_until)
            // Every hyphen becomes the localized talkback_until string, so a range such as 9-10
            // reads as words.
            return message.replace("-", newText)
        } else {
            return null
        }
    }

    @JvmStatic
    fun formatPriceCents(priceInCents: Int): String {
        // Whole amounts drop their decimals: 500 gives 5. Other amounts use two decimals, so 250
        // gives 2.50 with a dot separator. Zero and negative amounts give 0.
        return if (priceInCents > 0) {
            if (priceInCents % 100 == 0) {
                "${priceInCents / 100}"
            } else {
                PRICE_FORMAT.format(priceInCents / 100.0).toString()
            }
        } else {
            "0"
        }
    }

    /**
     * Get localized string from resources
     */
    @JvmStatic
    fun getStringByName(context: Context, name: String): String? {
        val id = context.resources.getIdentifier(name, "string", context.packageName)
        // getIdentifier returns 0 when no string resource has this name, so null marks a missing
        // resource.
        return if (id == 0)
            null
        else
            context.getString(id)
    }

    @JvmStatic
    fun hideQueryParameters(url: String, valuesToHide: List<String>): String {
        // A blank URL or an empty list returns an empty string, not the input URL.
        if (url.isBlank() || valuesToHide.isEmpty())
            return ""
        val uri: Uri = Uri.parse(url)
        val queryParameters = uri.queryParameterNames
        val newUrl = uri.buildUpon().clearQuery()
        // The query is rebuilt once per parameter name. ?token=abc&x=1 with token hidden becomes
        // ?token=HIDDEN&x=1. A repeated name keeps only its first value.
        for (parameter in queryParameters) {
            newUrl.appendQueryParameter(
                parameter,
                if (valuesToHide.contains(parameter))
                    "HIDDEN"
                else
                    uri.getQueryParameter(parameter)
            )
        }
        return newUrl.build().toString()
    }

    fun String?.containsIgnoreCase(contained: String): Boolean {
        // Both sides are lowercased with the root locale, so matching does not depend on the
        // device language. A null receiver gives false.
        return this?.lowercase(Locale.ROOT)?.contains(
            contained.lowercase(Locale.ROOT)
        ) == true
    }

    @JvmStatic
    fun setTextOrHide(textToSet: String?, textView: TextView) {
        // GONE rather than INVISIBLE, so a hidden view also gives up its layout space.
        if (textToSet.isNullOrEmpty()) {
            textView.visibility = View.GONE
        } else {
            textView.visibility = View.VISIBLE
            textView.text = textToSet
        }
    }

    fun TextView.bindText(textToSet: String?) {
        setTextOrHide(textToSet, this)
    }

    /** Sets the text on the view; null clears it. The view's visibility is left as it is. */
    @JvmStatic
    fun applyText(textToSet: String?, textView: TextView) {
        textView.text = textToSet
    }
}
