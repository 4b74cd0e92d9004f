/*
 * Chooses the name shown for the account's subscription menu entry: the server-supplied menu name
 * when it is present, otherwise the localized default pass name.
 */
package via.rider.util

import android.text.TextUtils
import kotlin.jvm.JvmStatic
import via.rider.ViaRiderApplication
import via.rider.frontend.response.GetAccountResponse
import ridewithvia.RMVOnDemand.R

object AccountMenuHelper {
    @JvmStatic
    fun getAccountMenuName(accountResponse: GetAccountResponse): String {
        val localizedResources = ViaRiderApplication.getInstance().getLocalizedResources()
        // Any exception thrown while reading the menu name falls back to the default, the same
        // result as an empty name.
        return try {
            val menuName = accountResponse.buySubscriptionInfo.menuName

            if (TextUtils.isEmpty(menuName)) {
                localizedResources.getString(R.string.default_viapass_name)
            } else {
                menuName
            }
        } catch (ex: Exception) {
            localizedResources.getString(R.string.default_viapass_name)
        }
    }
}
