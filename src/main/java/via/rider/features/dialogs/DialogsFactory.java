/*
 * Takes ShowDialogUseCase from the module and fails with an error when the module returns null,
 * Dagger's usual check for provides methods.
 */
package via.rider.features.dialogs;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import via.rider.features.common.use_case.ShowDialogUseCase;

/**
 * Factory for the use case that shows view-model dialogs; the module builds it.
 */
public abstract class DialogsFactory implements Factory<ShowDialogUseCase> {
  public static ShowDialogUseCase provide(DialogModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideUseCase());
  }
}
