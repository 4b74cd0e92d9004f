/*
 * Extension functions over lists of Result that keep, null out or drop the failed items. bind,
 * unwrap, unwrapIgnoreFails and successfulValues log each failure through one shared logger first;
 * toList, filterValid and mapSafeItems log nothing.
 */
package via.rider.common

import via.rider.infra.logging.ViaLogger

/*
 * Helpers for lists of Results, as made by mapping each item of a server list inside runCatching:
 * an item that fails to convert is dropped (and logged) while the others are kept.
 */

private val logger = ViaLogger.getLogger("ResultListExtensions")

/**
 * Logs each failed item's exception once per call; successful items produce no log entry.
 */
private fun logFailures(results: List<Result<*>>) {
    results.forEach { result ->
        result.exceptionOrNull()?.let { logger.warning("Dropping an item that failed to convert", it) }
    }
}

/**
 * Binds the items into one Result holding the successful values in their order. Failed items are
 * dropped; the Result fails only when there were items and all of them failed (with the first
 * failure).
 */
fun <T> List<Result<T>>.bind(): Result<List<T>> {
    logFailures(this)
    // getOrThrow cannot throw here, since only successful items pass the filter.
    val values = filter { it.isSuccess }.map { it.getOrThrow() }
    // Examples: [failure A, failure B] fails with A, [] succeeds with an empty list, and [failure
    // A, success 5] succeeds with [5].
    return if (values.isEmpty() && isNotEmpty()) {
        Result.failure(first().exceptionOrNull()!!)
    } else {
        Result.success(values)
    }
}

/**
 * The values of a bound Result; an empty list when it failed.
 */
fun <T> Result<List<T>>.toList(): List<T> = getOrElse { emptyList() }

/**
 * Each item's value, or null in the place of an item that failed.
 */
fun <T> List<Result<T>>.unwrap(): List<T?> {
    logFailures(this)
    return map { it.getOrNull() }
}

/**
 * The items that are valid, i.e. not null.
 */
fun <T : Any> List<T?>.filterValid(): List<T> = filterNotNull()

/**
 * Only the successful items, still as Results.
 */
fun <T> List<Result<T>>.unwrapIgnoreFails(): List<Result<T>> {
    logFailures(this)
    return filter { it.isSuccess }
}

/**
 * The values of the items; failed items and null values are skipped.
 */
fun <T : Any> List<Result<T?>>.mapSafeItems(): List<T> = mapNotNull { it.getOrNull() }

/**
 * The values of the successful items; failed items and null values are dropped.
 */
fun <T : Any> List<Result<T?>>.successfulValues(): List<T> {
    logFailures(this)
    // Returns the same values as mapSafeItems, but logs the failures first.
    return mapNotNull { it.getOrNull() }
}
