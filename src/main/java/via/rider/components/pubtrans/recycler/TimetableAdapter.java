/*
 * Shows a stop's departures as rows built in code and routes taps on them to two optional
 * listeners. The owner replaces the whole list through setDepartures and the listeners through
 * setListeners, and both rebind every row. Each bind attaches click handlers that capture that
 * row's departure and the listeners set at the time. Line colours arrive as text and fall back to
 * grey when they cannot be read.
 */
package via.rider.components.pubtrans.recycler;

import android.graphics.Color;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ridewithvia.RMVOnDemand.R;

import via.rider.components.CustomTextView;
import via.rider.frontend.entity.ride.TransitStopInfo;

/**
 * The departures of a stop: one row per departure with the line badge, its headsign and the
 * departure time. A tap on a row selects the departure; the arrow at its end opens the line's
 * details (when a listener for that is set).
 */
public class TimetableAdapter extends RecyclerView.Adapter<TimetableAdapter.DepartureViewHolder> {

    /**
     * Told when the rider picks a departure.
     */
    public interface ItemClickListener {
        void onItemClick(@NonNull TransitStopInfo item);
    }

    /**
     * Told when the rider asks for the details (stops, route) of a departure's line.
     */
    public interface OpenLineDetailsClickListener {
        void onOpenLineDetails(@NonNull TransitStopInfo item);
    }

    /**
     * The adapter owns this copy, so later changes to the caller's list do not reach the rows.
     */
    private final List<TransitStopInfo> departures = new ArrayList<>();
    @Nullable
    private ItemClickListener itemClickListener;
    @Nullable
    private OpenLineDetailsClickListener openLineDetailsClickListener;

    public void setListeners(@Nullable ItemClickListener itemClickListener,
                             @Nullable OpenLineDetailsClickListener openLineDetailsClickListener) {
        this.itemClickListener = itemClickListener;
        this.openLineDetailsClickListener = openLineDetailsClickListener;
        // Handlers are attached in onBindViewHolder, so the rows already shown must be rebound to
        // pick up the new listeners.
        notifyDataSetChanged();
    }

    public void setDepartures(@Nullable List<TransitStopInfo> items) {
        // Replaces rather than appends; a null list leaves the adapter empty.
        departures.clear();
        if (items != null) {
            departures.addAll(items);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public DepartureViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // There is only one row type, so viewType is not consulted.
        return new DepartureViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull DepartureViewHolder holder, int position) {
        TransitStopInfo item = departures.get(position);
        holder.lineView.setText(item.getLineId());
        holder.lineView.setBackgroundColor(parseColor(item.getLineColor()));
        holder.headerView.setText(item.getHeader());
        // Uses the device's own time format, 12-hour or 24-hour.
        holder.timeView.setText(DateFormat.getTimeFormat(holder.itemView.getContext())
                .format(new Date(item.getFromTimestampInMillis())));
        // Without an item listener the row gets no click handler, so a tap on it does nothing.
        holder.itemView.setOnClickListener(itemClickListener == null ? null : v -> itemClickListener.onItemClick(item));
        // The arrow is hidden when no details listener is set, so no row offers an action that
        // would lead nowhere.
        holder.detailsView.setVisibility(openLineDetailsClickListener == null ? View.GONE : View.VISIBLE);
        holder.detailsView.setOnClickListener(openLineDetailsClickListener == null ? null
                : v -> openLineDetailsClickListener.onOpenLineDetails(item));
    }

    @Override
    public int getItemCount() {
        return departures.size();
    }

    private static int parseColor(@Nullable String color) {
        if (!TextUtils.isEmpty(color)) {
            try {
                // A missing "#" is added, so "FF0000" is read as "#FF0000", red. A value that
                // parseColor rejects throws and ends up grey; "red", for example, becomes "#red".
                return Color.parseColor(color.startsWith("#") ? color : "#" + color);
            } catch (IllegalArgumentException ignored) {
                // An unreadable colour falls back to grey.
            }
        }
        // Reached for null, empty or unreadable colours.
        return Color.GRAY;
    }

    static class DepartureViewHolder extends RecyclerView.ViewHolder {
        final CustomTextView lineView;
        final CustomTextView headerView;
        final CustomTextView timeView;
        final ImageView detailsView;

        DepartureViewHolder(@NonNull ViewGroup parent) {
            super(new LinearLayout(parent.getContext()));
            LinearLayout row = (LinearLayout) itemView;
            // Full-width RecyclerView layout params are set here because the row is built without
            // inflating into the parent.
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            // 12dp in pixels; the badge uses half and a quarter of it, so 24, 12 and 6 pixels on a
            // density-2 screen.
            int padding = Math.round(12 * parent.getResources().getDisplayMetrics().density);
            row.setPadding(padding, padding, padding, padding);

            lineView = new CustomTextView(parent.getContext());
            lineView.setTextColor(Color.WHITE);
            lineView.setPadding(padding / 2, padding / 4, padding / 2, padding / 4);
            row.addView(lineView);

            headerView = new CustomTextView(parent.getContext());
            headerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            // Width 0 with weight 1 gives the headsign the remaining width, which pushes the time
            // and the arrow to the end of the row.
            LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
            headerParams.setMarginStart(padding);
            row.addView(headerView, headerParams);

            timeView = new CustomTextView(parent.getContext());
            timeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            row.addView(timeView);

            detailsView = new ImageView(parent.getContext());
            detailsView.setImageResource(R.drawable.ic_right_up);
            detailsView.setRotation(45f);
            detailsView.setPadding(padding / 2, 0, 0, 0);
            row.addView(detailsView);
        }
    }
}
