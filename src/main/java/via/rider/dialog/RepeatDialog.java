/*
 * Builds a single-choice list of the recurring options and checks the one matching the current
 * selection. Every tap goes to the listener, and the dialog does not dismiss itself; the listener
 * later calls close(). The start date is only stored, for callers to read back.
 */
package via.rider.dialog;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import java.util.Date;
import java.util.List;

import ridewithvia.RMVOnDemand.R;

import via.rider.adapters.RecyclerAdapter;
import via.rider.frontend.entity.ride.recurring.RecurringOption;

/**
 * Lets the rider choose how a ride booked for the given date repeats; the choice goes to the
 * listener, which closes the dialog.
 */
public class RepeatDialog extends AlertDialog {

    private final Date date;

    public RepeatDialog(Context context, RecyclerAdapter.OnItemClickListener listener, @Nullable RecurringOption selectedOption,
                        Date date, List<RecurringOption> options) {
        super(context);
        this.date = date;
        setTitle(R.string.scheduler_repeat_btn_text);
        // A null option list gives zero rows instead of a crash.
        int count = options == null ? 0 : options.size();
        String[] labels = new String[count];
        int checked = -1;
        for (int i = 0; i < count; i++) {
            RecurringOption option = options.get(i);
            // A row shows the title alone when the subtitle is empty; otherwise it shows the title
            // and subtitle on two lines.
            labels[i] = TextUtils.isEmpty(option.getSubtitle()) ? option.getTitle() : option.getTitle() + "\n" + option.getSubtitle();
            // Options are matched by type, not identity. For example, a selected option whose type
            // equals that of options[1] checks row 1, and no match leaves checked at -1, so no row
            // is checked.
            if (selectedOption != null && selectedOption.getType() == option.getType()) {
                checked = i;
            }
        }
        android.widget.ListView list = new android.widget.ListView(context);
        list.setChoiceMode(android.widget.ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new android.widget.ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, labels));
        if (checked >= 0) {
            list.setItemChecked(checked, true);
        }
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (listener != null) {
                listener.onRepeatOptionSelected(options.get(position));
            }
        });
        setView(list);
    }

    /**
     * The date the repeating ride starts on.
     */
    public Date getDate() {
        return date;
    }

    public void close() {
        dismiss();
    }
}
