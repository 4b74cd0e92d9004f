/*
 * Obtains an AddressHistoryRepository for a Context from ViaRiderModule and returns it unchanged,
 * unless the module returns null, in which case Dagger's provides check throws.
 */
package via.rider;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import via.rider.repository.AddressHistoryRepository;

public abstract class AddressHistoryRepositoryFactory implements Factory<AddressHistoryRepository> {
    public static AddressHistoryRepository provideAddressHistoryRepository(ViaRiderModule module, Context context) {
        return Preconditions.checkNotNullFromProvides(module.provideAddressHistoryRepository(context));
    }
}
