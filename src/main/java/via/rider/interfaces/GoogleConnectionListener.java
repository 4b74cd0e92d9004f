/*
 * Callbacks for the outcome of connecting to Google Play services: a bundle on success, or the
 * ConnectionResult on failure.
 */
package via.rider.interfaces;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

public interface GoogleConnectionListener {
    void onGoogleApiConnected(Bundle bundle);
    void onGoogleApiConnectionFailed(ConnectionResult connectionResult);
}
