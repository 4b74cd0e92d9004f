/*
 * Lists the bookable days as formatted labels in a single-choice list and pre-checks the current
 * end date. Tapping a row closes the dialog and reports the Date at that position; cancel reports
 * nothing.
 */
package via.rider.dialog;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import java.util.Date;
import java.util.List;

import ridewithvia.RMVOnDemand.R;

import via.rider.util.DateFormatUtils;

/**
 * Lets the rider pick the last day of a repeating ride among the days that can be booked.
 */
public class EndDateDialog extends AlertDialog {

    public interface OnEndDateSelectedListener {
        void onEndDateSelected(Date endDate);
    }

    public EndDateDialog(Context context, List<Date> days, @Nullable Date selectedEndDate, OnEndDateSelectedListener listener) {
        super(context);
        setTitle(R.string.scheduler_end_date_title);
        // A null list gives zero labels and an empty list.
        int count = days == null ? 0 : days.size();
        String[] labels = new String[count];
        int checked = -1;
        for (int i = 0; i < count; i++) {
            Date day = days.get(i);
            labels[i] = DateFormatUtils.formatEndingDate(day);
            // Compares formatted labels rather than Date objects, so two dates that format alike
            // count as the same day. If several labels match, the last one is checked.
            if (selectedEndDate != null && day != null && labels[i].equals(DateFormatUtils.formatEndingDate(selectedEndDate))) {
                checked = i;
            }
        }
        android.widget.ListView list = new android.widget.ListView(context);
        list.setChoiceMode(android.widget.ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new android.widget.ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, labels));
        // checked stays -1 when nothing matched, and then no row is pre-checked.
        if (checked >= 0) {
            list.setItemChecked(checked, true);
        }
        list.setOnItemClickListener((parent, view, position, id) -> {
            dismiss();
            if (listener != null) {
                // labels were built in the same order as days, so the row position indexes days
                // directly.
                listener.onEndDateSelected(days.get(position));
            }
        });
        setView(list);
        // Cancel closes the dialog without telling the listener.
        setButton(BUTTON_NEGATIVE, context.getString(R.string.cancel), (dialog, which) -> dialog.dismiss());
    }
}
