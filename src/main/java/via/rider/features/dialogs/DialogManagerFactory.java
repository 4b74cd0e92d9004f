/*
 * Provides the DialogManager from DialogModule, whose method takes no inputs, and throws on a null
 * result.
 */
package via.rider.features.dialogs;

import dagger.internal.Preconditions;

import via.rider.features.dialog.DialogManager;

public abstract class DialogManagerFactory implements dagger.internal.Factory<DialogManager> {
  public static DialogManager provideDialogManager(DialogModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideDialogManager());
  }
}
