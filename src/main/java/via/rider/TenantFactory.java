/*
 * Provides TenantRepository from FeatureModule, not the rider module, by passing it a Context. A
 * null repository throws NullPointerException.
 */
package via.rider;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import via.rider.features.tenant.TenantRepository;

public abstract class TenantFactory implements Factory<TenantRepository> {
    public static TenantRepository provideTenant(FeatureModule featureModule, Context context) {
        return Preconditions.checkNotNullFromProvides(featureModule.provideTenant(context));
    }
}
