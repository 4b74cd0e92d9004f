/*
 * Records which class and method sent a request, so that a failure report can name that place.
 * getAnalyticsParams joins the stored class simple name with the method name. It calls
 * hasConnectivity only at that moment, so the connectivity value reflects when the report is
 * built, not when this object was made.
 */
package via.rider.infra.model;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import via.rider.infra.ViaInfra;
import via.rider.infra.utils.ConnectivityUtils;

/**
 * Names the place in code that sent a request, so a failed request can be traced back to it in
 * analytics ("place_in_code" is originClass.originMethod).
 */
public class RequestFailureInvestigation {

    private final String mOriginClass;
    private final String mOriginMethod;

    public RequestFailureInvestigation(@NonNull Class<?> originClass, @NonNull String originMethod) {
        // Only the simple name is kept, so the package is dropped and a nested class appears
        // without its outer class.
        mOriginClass = originClass.getSimpleName();
        mOriginMethod = originMethod;
    }

    public String getOriginClass() {
        return mOriginClass;
    }

    public String getOriginMethod() {
        return mOriginMethod;
    }

    /**
     * Whether the device has a network connection now; false when that cannot be checked.
     */
    public boolean hasConnectivity() {
        try {
            return ConnectivityUtils.isConnected(ViaInfra.getContext());
        } catch (RuntimeException e) {
            // Any runtime failure of the check reads as offline, so building the analytics params
            // never throws from here.
            return false;
        }
    }

    /**
     * The analytics attributes of this investigation: place_in_code and has_connectivity.
     */
    @NonNull
    public Map<String, String> getAnalyticsParams() {
        Map<String, String> params = new HashMap<>();
        // For example, an origin class Foo and method bar give Foo.bar.
        params.put("place_in_code", mOriginClass + "." + mOriginMethod);
        params.put("has_connectivity", String.valueOf(hasConnectivity()));
        return params;
    }
}
