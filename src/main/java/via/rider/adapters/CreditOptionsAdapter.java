package via.rider.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ridewithvia.RMVOnDemand.R;
import via.rider.frontend.entity.purchase.CreditPurchaseOption;

/**
 * The ride credit packages a rider can buy. While purchases are disabled the options are dimmed
 * and do not react to taps.
 */
public class CreditOptionsAdapter extends RecyclerView.Adapter<CreditOptionsAdapter.OptionViewHolder> {

    /**
     * Told which option was tapped and its position.
     */
    public interface OptionClickListener {
        void onOptionClicked(CreditPurchaseOption creditPurchaseOption, int position);
    }

    private final Context context;
    private final List<CreditPurchaseOption> options;
    @Nullable
    private final OptionClickListener listener;
    private int selectedPosition;
    private boolean purchaseEnabled;

    public CreditOptionsAdapter(@NonNull Context context, @Nullable List<CreditPurchaseOption> options,
                                @Nullable OptionClickListener listener, int selectedPosition, boolean purchaseEnabled) {
        this.context = context;
        this.options = options != null ? new ArrayList<>(options) : new ArrayList<>();
        this.listener = listener;
        this.selectedPosition = selectedPosition;
        this.purchaseEnabled = purchaseEnabled;
    }

    public void setPurchaseEnabled(boolean purchaseEnabled) {
        if (this.purchaseEnabled != purchaseEnabled) {
            this.purchaseEnabled = purchaseEnabled;
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public OptionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout item = new LinearLayout(context);
        item.setOrientation(LinearLayout.VERTICAL);
        int padding = dp(16);
        item.setPadding(padding, dp(12), padding, dp(12));
        item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView body = new TextView(context);
        body.setTextColor(ContextCompat.getColor(context, R.color.dark_text));
        body.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        item.addView(body);

        TextView explanation = new TextView(context);
        explanation.setTextColor(ContextCompat.getColor(context, R.color.mid_dark_text));
        explanation.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        item.addView(explanation);
        return new OptionViewHolder(item, body, explanation);
    }

    @Override
    public void onBindViewHolder(@NonNull OptionViewHolder holder, int position) {
        CreditPurchaseOption option = options.get(position);
        holder.body.setText(firstNonEmpty(option.getOptionBodyNew(), option.getOptionBody()));
        String explanation = firstNonEmpty(option.getOptionExplanationNew(), option.getOptionExplanation());
        holder.explanation.setText(explanation);
        holder.explanation.setVisibility(TextUtils.isEmpty(explanation) ? android.view.View.GONE : android.view.View.VISIBLE);
        holder.itemView.setSelected(position == selectedPosition);
        holder.itemView.setEnabled(purchaseEnabled);
        holder.itemView.setAlpha(purchaseEnabled ? 1f : 0.5f);
        holder.itemView.setOnClickListener(v -> {
            int adapterPosition = holder.getBindingAdapterPosition();
            if (!purchaseEnabled || adapterPosition == RecyclerView.NO_POSITION) {
                return;
            }
            int previous = selectedPosition;
            selectedPosition = adapterPosition;
            notifyItemChanged(previous);
            notifyItemChanged(adapterPosition);
            if (listener != null) {
                listener.onOptionClicked(options.get(adapterPosition), adapterPosition);
            }
        });
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    private static String firstNonEmpty(@Nullable String first, @Nullable String second) {
        return !TextUtils.isEmpty(first) ? first : second;
    }

    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics()));
    }

    static class OptionViewHolder extends RecyclerView.ViewHolder {
        final TextView body;
        final TextView explanation;

        OptionViewHolder(@NonNull LinearLayout itemView, TextView body, TextView explanation) {
            super(itemView);
            this.body = body;
            this.explanation = explanation;
        }
    }
}
