/*
 * Callback that reports a picked date, the view it came from, and whether it commits an edit.
 */
package via.rider.interfaces;

import android.view.View;

import java.util.Date;

public interface DateSelectionListener {
    void onDateSelected(View view, Date selectedDate, boolean isEditCommit);
}
