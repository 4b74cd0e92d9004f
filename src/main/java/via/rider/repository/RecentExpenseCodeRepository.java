/*
 * Binds the base repository to its own preferences storage name; it declares no keys, so all reads
 * and writes go through the inherited methods.
 */
package via.rider.repository;

import android.content.Context;

import via.rider.infra.repository.BaseRepository;

/**
 * The expense codes the rider used last.
 */
public class RecentExpenseCodeRepository extends BaseRepository {

    private static final String RECENT_EXPENSE_CODE_PREFS = "via.rider.repository.RECENT_EXPENSE_CODE_PREFS";

    public RecentExpenseCodeRepository(Context context) {
        super(context, RECENT_EXPENSE_CODE_PREFS);
    }
}
