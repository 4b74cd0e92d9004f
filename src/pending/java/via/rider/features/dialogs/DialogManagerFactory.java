package via.rider.features.dialogs;

import dagger.internal.i;

import via.rider.features.dialog.DialogManager;

/**
 * Factory for the dialog manager; the module builds it.
 */
public final class DialogManagerFactory implements dagger.internal.e<DialogManager> {
  public static DialogManager provideDialogManager(DialogModule instance) {
    return i.d(instance.provideDialogManager());
  }
}
