/*
 * Builds a sheet holding only a list of support actions and keeps it hidden until showActions is
 * called. Each call wraps the given actions into list items and sets a fresh adapter whose item
 * listener closes the sheet and then forwards the picked action. The call then slides the sheet
 * up. isShowing and dismiss map directly onto the base's expanded flag and collapse.
 */
package via.rider.components.support;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import via.rider.adapters.support.SupportAdapters;
import via.rider.frontend.entity.support.SupportAction;
import via.rider.frontend.entity.support.account.SupportAccountDetails;
import via.rider.frontend.entity.support.account.SupportAccountInfo;
import via.rider.frontend.entity.support.account.SupportAccountStatus;
import via.rider.model.support.SupportItem;
import via.rider.model.support.SupportListItem;

/**
 * The sheet of a past ride's details listing the support actions for that ride (lost item,
 * fare question, ...); picking one closes the sheet and is reported to the listener.
 */
public class HistoryDetailsSupportBottomSheet extends SupportBottomSheetView {

    /**
     * Told of the support action the rider picked.
     */
    public interface OnSupportActionClickListener {
        void onSupportActionClick(@NonNull SupportAction action);
    }

    private final RecyclerView actionsList;

    public HistoryDetailsSupportBottomSheet(@NonNull Context context) {
        this(context, null);
    }

    public HistoryDetailsSupportBottomSheet(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        actionsList = new RecyclerView(context);
        actionsList.setLayoutManager(new LinearLayoutManager(context));
        addView(actionsList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setVisibility(GONE);
    }

    /**
     * Lists the actions and slides the sheet up.
     */
    public void showActions(@Nullable List<SupportAction> actions, @NonNull OnSupportActionClickListener listener) {
        // A null list is treated like an empty one: the adapter gets no items, yet the sheet still
        // opens.
        List<SupportListItem> items = new ArrayList<>();
        if (actions != null) {
            for (SupportAction action : actions) {
                items.add(new SupportItem(false, action));
            }
        }
        actionsList.setAdapter(new SupportAdapters(items, new SupportAdapters.SupportItemListener() {
            @Override
            public void onSupportActionClick(@NonNull SupportAction action) {
                // The sheet starts collapsing before the listener runs, so anything the listener
                // opens comes after this sheet has begun to slide away.
                dismiss();
                listener.onSupportActionClick(action);
            }

            // The adapter's interface also carries account callbacks; this list shows only
            // actions, so they do nothing here.
            @Override
            public void onAccountInfoLoaded(@NonNull SupportAccountInfo details) {
            }

            @Override
            public void onAccountDetailsLoaded(@NonNull SupportAccountDetails details) {
            }

            @Override
            public void onAccountStatusLoaded(@NonNull SupportAccountStatus status) {
            }

            @Override
            public void onSupportOptionChanged(int selectedOption) {
            }
        }));
        // Expanding after the adapter is set means the sheet opens on these actions rather than on
        // those of an earlier call.
        expand();
    }

    public boolean isShowing() {
        // Reports the flag, which turns true as soon as expanding starts and false as soon as
        // collapsing starts, not when the slide ends.
        return isExpanded();
    }

    public void dismiss() {
        collapse();
    }
}
