/*
 * Keeps used expense codes as one serialized array, newest first; addUsedCode rewrites the array
 * and getPagedResult filters a snapshot of it into pages.
 */
package via.rider.repository

import androidx.lifecycle.LiveData
import androidx.paging.DataSource
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import androidx.paging.PositionalDataSource
import via.rider.ViaRiderApplication
import via.rider.infra.repository.BaseRepository
import via.rider.repository.entities.ExpenseCodeEntity
import java.util.Locale

/**
 * The expense codes the rider has booked business rides under (at most [MAX_CODES], the most
 * recently used first), offered as suggestions while typing one. Dropped on logout.
 */
class ExpenseCodesRepository : BaseRepository(ViaRiderApplication.getInstance(), EXPENSE_CODES_PREFS) {

    private fun getCodes(): List<ExpenseCodeEntity> =
        getObject(EXPENSE_CODES, Array<ExpenseCodeEntity>::class.java)?.toList().orEmpty()

    /**
     * Records that a ride was booked under the code.
     */
    @Synchronized
    fun addUsedCode(expenseCode: String) {
        if (expenseCode.isBlank()) return
        // Drops any stored spelling of the code regardless of case, so adding "abc" over "ABC"
        // keeps one entry, now spelled "abc", at the front with the current time.
        val codes = getCodes().filterNot { it.expenseCode.equals(expenseCode, ignoreCase = true) }
        // Prepends, then trims: with 50 codes stored and a new one added, the 51st and least
        // recent code falls off.
        val updated = (listOf(ExpenseCodeEntity(expenseCode, System.currentTimeMillis())) + codes).take(MAX_CODES)
        saveObject(EXPENSE_CODES, updated.toTypedArray())
    }

    /**
     * The codes starting with the typed text (ignoring case), most recent first, in pages of
     * [PAGE_SIZE]; all codes without a text.
     */
    fun getPagedResult(query: String?): LiveData<PagedList<ExpenseCodeEntity>> {
        // A null or blank query becomes the empty prefix, which every code starts with, so all
        // codes match.
        val prefix = query?.trim()?.lowercase(Locale.getDefault()).orEmpty()
        // Matching is computed once here: codes added later show up only after getPagedResult is
        // called again.
        val matching = getCodes().filter { it.expenseCode.lowercase(Locale.getDefault()).startsWith(prefix) }
        val factory = object : DataSource.Factory<Int, ExpenseCodeEntity>() {
            override fun create(): DataSource<Int, ExpenseCodeEntity> = ListDataSource(matching)
        }
        return LivePagedListBuilder(factory, PAGE_SIZE).build()
    }

    fun clear() {
        drop()
    }

    private class ListDataSource(private val items: List<ExpenseCodeEntity>) : PositionalDataSource<ExpenseCodeEntity>() {
        override fun loadInitial(params: LoadInitialParams, callback: LoadInitialCallback<ExpenseCodeEntity>) {
            // The paging library's helpers clamp the start and size to the list, so an empty list
            // loads as an empty page at position 0.
            val start = computeInitialLoadPosition(params, items.size)
            val size = computeInitialLoadSize(params, start, items.size)
            callback.onResult(items.subList(start, start + size), start, items.size)
        }

        override fun loadRange(params: LoadRangeParams, callback: LoadRangeCallback<ExpenseCodeEntity>) {
            // Clamps the end to the list size; a start at or past the end yields an empty page.
            val end = minOf(params.startPosition + params.loadSize, items.size)
            callback.onResult(if (params.startPosition < end) items.subList(params.startPosition, end) else emptyList())
        }
    }

    private companion object {
        const val EXPENSE_CODES_PREFS = "via.rider.repository.EXPENSE_CODES_PREFS"
        const val EXPENSE_CODES = "via.rider.repository.EXPENSE_CODES"
        const val MAX_CODES = 50
        const val PAGE_SIZE = 20
    }
}
