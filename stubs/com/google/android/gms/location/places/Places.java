// Stand-in for the legacy Places API of Google Play services (play-services-places, which no registry
// serves any more): the Geo Data API that the code adds to its GoogleApiClient. Its client builder is
// the base one, so a client that asks for it gets no connection, as without Play services.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Api;

public final class Places {
    public static final Api<Api.ApiOptions.NoOptions> GEO_DATA_API = new Api<>("Places.GEO_DATA_API",
            new Api.AbstractClientBuilder<Api.Client, Api.ApiOptions.NoOptions>() {
            }, new Api.ClientKey<>());

    private Places() {
    }
}
