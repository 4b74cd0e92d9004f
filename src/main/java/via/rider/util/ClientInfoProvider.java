/*
 * Builds the identifiers and client description sent with requests: the user agent, the app
 * version, the device name and a ClientInfo snapshot. The snapshot holds the client spec, the
 * current time and whether location services are on. The client UUID and the Android ID are cached
 * in static fields shared by every instance, so once found they are reused for the rest of the
 * process.
 */
package via.rider.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import java.util.UUID;

import via.rider.frontend.entity.clientinfo.ClientInfo;
import via.rider.frontend.entity.clientinfo.ClientLocationStatus;
import via.rider.frontend.entity.clientinfo.ClientSpecFactory;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.LocationUtils;
import via.rider.managers.FeatureFlags;
import via.rider.repository.ClientPreferences;

public class ClientInfoProvider
{
    private static final ViaLogger LOGGER = ViaLogger.getLogger(ClientInfoProvider.class);
    
    private final Context context;
    /**
     * Kept in memory after its first read or creation, while the copy in ClientPreferences keeps
     * it across restarts.
     */
    private static String clientUuid;
    private static String androidId;

    public ClientInfoProvider(Context context)
    {
        this.context = context;
    }

    public static String userAgent(Context context)
    {
        // Joins the app name, version name and client UUID with underscores, such as
        // name_5.2.1_uuid.
        return  FeatureFlags.getAppName()  + "_" + getVersionName(context) + "_" +  getClientUuid(context);
    }

    public static String getAndroidId(Context context)
    {
        // The lookup may return null; retry a few times
        for(int i = 0; (androidId == null) && (i < 3); ++i)
        {
            // Once non-null the value stays cached and later calls skip the loop. If all three
            // tries return null, null is returned and the next call tries again.
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return androidId;
    }

    public static String getClientUuid(Context context)
    {
        // An empty string counts as missing, both in memory and in preferences, and is replaced by
        // a new random UUID that is saved back.
        if ((clientUuid != null) && !clientUuid.isEmpty())
        {
            return clientUuid;
        }

        ClientPreferences preferences = ClientPreferences.Companion.getInstance(context);
        clientUuid = preferences.getUUID();
        if ((clientUuid != null) && !clientUuid.isEmpty())
        {
            LOGGER.debug("clientUUID existing " + clientUuid);
        }
        else
        {
            clientUuid = UUID.randomUUID().toString();
            preferences.setUUID(clientUuid);
            LOGGER.debug("clientUUID created " + clientUuid);
        }

        return clientUuid;
    }

    public static String getVersionCode(Context context)
    {
        try
        {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return Integer.toString(packageInfo.versionCode);
        }
        catch (PackageManager.NameNotFoundException ex)
        {
            // The checked lookup failure is rethrown as an unchecked IllegalStateException, so
            // callers need no handling for it.
            throw new IllegalStateException(ex);
        }
    }

    public static String getVersionName(Context context)
    {
        try
        {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        }
        catch (PackageManager.NameNotFoundException ex)
        {
            throw new IllegalStateException(ex);
        }
    }

    public ClientInfo createClientInfo()
    {
        // The time is sent as seconds with a fraction, so 1500 ms becomes 1.5.
        return new ClientInfo(ClientSpecFactory.createClientSpec(context),
                new ClientLocationStatus(
                        System.currentTimeMillis() / 1000.0,
                        LocationUtils.isLocationServicesEnabled(context)));
    }

    public String getDeviceName()
    {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Avoids repeating the maker: maker "Acme" with model "A1" gives "Acme A1", while model
        // "Acme A1" is returned as it is. The check is case-sensitive.
        if (model.startsWith(manufacturer))
        {
            return model;
        }
        return manufacturer + " " + model;
    }

    /** "versionName (versionCode)", e.g. "5.2.1 (5210)". */
    public static String getAppVersion(Context context)
    {
        return getVersionName(context) + " (" + getVersionCode(context) + ")";
    }

    /** Device name and Android version, e.g. "Google Pixel 7, Android 14 (API 34)". */
    public static String getDeviceInfo(Context context)
    {
        return new ClientInfoProvider(context).getDeviceName() + ", Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")";
    }
}
