/*
 * Asks for confirmation of a change to a scheduled ride, using the caller's title, message and
 * checkbox text. Confirm passes the checkbox state to the listener; cancel only closes the dialog.
 */
package via.rider.dialog;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import ridewithvia.RMVOnDemand.R;

/**
 * Asks to confirm a change to a scheduled ride, with a box for applying it to the whole series.
 */
public class EditSeriesDialog extends AlertDialog {

    public interface OnEditConfirmedListener {
        void onEditConfirmed(boolean editSeries);
    }

    public EditSeriesDialog(Context context, OnEditConfirmedListener listener, String title, String message, String checkboxText) {
        super(context);
        setTitle(title);
        setMessage(message);
        // 20 dp of side inset: at density 3.0 this is 60 px on each side.
        int padding = Math.round(20 * context.getResources().getDisplayMetrics().density);
        LinearLayout container = new LinearLayout(context);
        container.setPadding(padding, 0, padding, 0);
        CheckBox seriesCheckBox = new CheckBox(context);
        seriesCheckBox.setText(checkboxText);
        container.addView(seriesCheckBox);
        setView(container);
        // The box is read when Confirm is tapped, so the listener gets its last state. A null
        // listener only closes the dialog.
        setButton(BUTTON_POSITIVE, context.getString(R.string.confirm), (dialog, which) -> {
            if (listener != null) {
                listener.onEditConfirmed(seriesCheckBox.isChecked());
            }
        });
        // Cancel never calls the listener.
        setButton(BUTTON_NEGATIVE, context.getString(R.string.cancel), (dialog, which) -> dialog.dismiss());
    }
}
