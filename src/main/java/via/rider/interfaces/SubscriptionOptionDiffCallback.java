/*
 * Compares an old and a new list of subscription purchase options for DiffUtil, so a RecyclerView
 * adapter can apply only what changed. DiffUtil first matches rows through areItemsTheSame, which
 * compares ids. It then calls areContentsTheSame on each matched pair to decide whether that row
 * must be rebound. Both size methods treat a null list as empty. Each comparison is also written
 * to the debug log.
 */
package via.rider.interfaces;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;
import java.util.Objects;

import via.rider.frontend.entity.purchase.SubscriptionPurchaseOption;

public class SubscriptionOptionDiffCallback extends DiffUtil.Callback {

    private List<SubscriptionPurchaseOption> oldOptions;
    private List<SubscriptionPurchaseOption> newOptions;

    public SubscriptionOptionDiffCallback(List<SubscriptionPurchaseOption> oldOptions, List<SubscriptionPurchaseOption> newOptions) {
        this.oldOptions = oldOptions;
        this.newOptions = newOptions;
    }

    @Override
    public int getOldListSize() {
        // A null list counts as size 0, so DiffUtil asks for no positions in it. For example, a
        // null old list and three new options give three inserts.
        return oldOptions != null ? oldOptions.size() : 0;
    }

    @Override
    public int getNewListSize() {
        return newOptions != null ? newOptions.size() : 0;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        SubscriptionPurchaseOption oldOption = oldOptions.get(oldItemPosition);
        SubscriptionPurchaseOption newOption = newOptions.get(newItemPosition);

        // Objects.equals makes each check tolerate nulls. If any one of these eight fields
        // differs, the row counts as changed and is rebound.
        boolean check1 = Objects.equals(oldOption.getAmountToPayInCents(), newOption.getAmountToPayInCents());
        boolean check2 = Objects.equals(oldOption.getOptionExplanation(), newOption.getOptionExplanation());
        boolean check3 = Objects.equals(oldOption.getOptionBody(), newOption.getOptionBody());
        boolean check3a = Objects.equals(oldOption.getOptionBodyNew(), newOption.getOptionBodyNew());
        boolean check4 = Objects.equals(oldOption.getIncludesTax(), newOption.getIncludesTax());
        boolean check5 = Objects.equals(oldOption.getCurrency(), newOption.getCurrency());
        boolean check6 = Objects.equals(oldOption.getColor(), newOption.getColor());
        boolean check7 = Objects.equals(oldOption.getHeaderImageUrl(), newOption.getHeaderImageUrl());

        boolean result = check1 && check2 && check3 && check3a && check4 && check5 && check6 && check7;

        android.util.Log.d("SubscriptionOption", "content the same = " + result);
        return result;
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Identity rests on the id alone. Two null ids count as equal under Objects.equals.
        boolean result = Objects.equals(oldOptions.get(oldItemPosition).getId(), newOptions.get(newItemPosition).getId());

        android.util.Log.d("SubscriptionOption", "id the same = " + result);

        return result;
    }
}
