/*
 * Obtains a GoogleApiClient from the home search module, using the application instance as
 * context, and throws if it is null.
 */
package via.rider.features.home_search_screen.di;

import com.google.android.gms.common.api.GoogleApiClient;

import dagger.internal.Preconditions;

import via.rider.ViaRiderApplication;

public abstract class GoogleApiClientFactory implements dagger.internal.Factory<GoogleApiClient> {
  public static GoogleApiClient provideGoogleApiClient(HomeSearchModule instance, ViaRiderApplication context) {
    return Preconditions.checkNotNullFromProvides(instance.provideGoogleApiClient(context));
  }
}
