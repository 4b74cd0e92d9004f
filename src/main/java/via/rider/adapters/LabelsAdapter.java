package via.rider.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ridewithvia.RMVOnDemand.R;
import via.rider.frontend.entity.ride.FeedbackLabel;
import via.rider.frontend.entity.ride.RideSupplier;

/**
 * The feedback labels of a rating; the rider taps labels to select or unselect them. A new set of
 * labels clears the selection.
 */
public class LabelsAdapter extends RecyclerView.Adapter<LabelsAdapter.LabelViewHolder> {

    private final RideSupplier rideSupplier;
    private final List<FeedbackLabel> labels = new ArrayList<>();
    private final List<FeedbackLabel> selectedLabels = new ArrayList<>();
    private boolean feedbackInputShown = false;

    public LabelsAdapter(@Nullable RideSupplier rideSupplier) {
        this.rideSupplier = rideSupplier;
    }

    public void setLabels(@Nullable List<FeedbackLabel> labels) {
        this.labels.clear();
        this.selectedLabels.clear();
        if (labels != null) {
            this.labels.addAll(labels);
        }
        notifyDataSetChanged();
    }

    /**
     * The selected labels, in the order they were selected.
     */
    @NonNull
    public List<FeedbackLabel> getSelectedLabels() {
        return new ArrayList<>(selectedLabels);
    }

    /**
     * While the free text input is shown the labels are only displayed; taps are ignored.
     */
    public void setFeedbackInputShown(boolean feedbackInputShown) {
        if (this.feedbackInputShown != feedbackInputShown) {
            this.feedbackInputShown = feedbackInputShown;
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public LabelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        TextView label = new TextView(context);
        int horizontal = dp(context, 12);
        int vertical = dp(context, 6);
        label.setPadding(horizontal, vertical, horizontal, vertical);
        label.setGravity(Gravity.CENTER);
        label.setBackgroundResource(R.drawable.bg_checkbox_calendar_date);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(vertical, vertical, vertical, vertical);
        label.setLayoutParams(params);
        return new LabelViewHolder(label);
    }

    @Override
    public void onBindViewHolder(@NonNull LabelViewHolder holder, int position) {
        FeedbackLabel label = labels.get(position);
        TextView view = (TextView) holder.itemView;
        Context context = view.getContext();
        boolean selected = selectedLabels.contains(label);
        view.setText(label.getText());
        view.setSelected(selected);
        // Labels of partner rides keep the neutral colour; the app's own rides use its brand colour.
        int selectedColor = rideSupplier == null || rideSupplier == RideSupplier.VIA ? R.color.colorPrimary : R.color.dark_text;
        view.setTextColor(ContextCompat.getColor(context, selected ? selectedColor : R.color.mid_dark_text));
        view.setEnabled(!feedbackInputShown);
        view.setOnClickListener(v -> {
            int adapterPosition = holder.getBindingAdapterPosition();
            if (feedbackInputShown || adapterPosition == RecyclerView.NO_POSITION) {
                return;
            }
            FeedbackLabel clicked = labels.get(adapterPosition);
            if (!selectedLabels.remove(clicked)) {
                selectedLabels.add(clicked);
            }
            notifyItemChanged(adapterPosition);
        });
    }

    @Override
    public int getItemCount() {
        return labels.size();
    }

    private static int dp(Context context, int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics()));
    }

    static class LabelViewHolder extends RecyclerView.ViewHolder {
        LabelViewHolder(@NonNull TextView itemView) {
            super(itemView);
        }
    }
}
