/*
 * Answers whether the device is online by asking the system ConnectivityManager about the active
 * network.
 */
package via.rider.infra.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

import androidx.annotation.NonNull;

/**
 * Network state checks.
 */
public final class ConnectivityUtils {

    private ConnectivityUtils() {
    }

    /**
     * True when the active network can reach the internet. When the system gives no capabilities
     * for the active network, its connected state decides.
     */
    @SuppressWarnings("deprecation")
    public static boolean isConnected(@NonNull Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        Network network = connectivityManager.getActiveNetwork();
        if (network != null) {
            NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
            if (capabilities != null) {
                // The internet capability is what the network declares, not a tested reachability.
                return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            }
        }
        // Reached when there is no active network or no capabilities for it. The older NetworkInfo
        // path then decides, and missing network info counts as offline.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
