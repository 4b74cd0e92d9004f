package via.rider.interfaces;

import android.view.View;

import via.rider.activities.ViaRiderActivity;

/**
 * Receives the action chosen in a dialog, or notice that the dialog was dismissed.
 */
public interface DialogActionListener {
    void onActionSelected(ViaRiderActivity activity, String eventCategory, String action, boolean positiveFlag, View view, String tag);

    void onDismissed();
}
