/*
 * Reads battery and power state from the system services through the application context; each
 * call queries the service afresh.
 */
package via.rider.util;

import android.content.Context;
import android.os.BatteryManager;
import android.os.PowerManager;

import via.rider.ViaRiderApplication;

public class BatteryUtils {

    public static Integer getBatteryLevel() {
        BatteryManager bm = (BatteryManager) ViaRiderApplication.getInstance().getSystemService(Context.BATTERY_SERVICE);
        // Capacity is the remaining charge as a whole percent, for example 57; null is returned
        // only when the service lookup gives nothing.
        return bm != null ? bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY) : null;
    }
    public static boolean isCharging() {
        BatteryManager bm = (BatteryManager) ViaRiderApplication.getInstance().getSystemService(Context.BATTERY_SERVICE);
        return bm.isCharging();
    }
    public static boolean isPowerSaveMode() {
        PowerManager pm = (PowerManager) ViaRiderApplication.getInstance().getSystemService(Context.POWER_SERVICE);
        return pm.isPowerSaveMode();
    }
}
