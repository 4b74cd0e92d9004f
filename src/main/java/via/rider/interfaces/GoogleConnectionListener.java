package via.rider.interfaces;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

/**
 * Receives the result of a Google services connection, either success or failure.
 */
public interface GoogleConnectionListener {
    void onConnected2(Bundle bundle);
    void onConnectionFailed2(ConnectionResult connectionResult);
}
