/*
 * Wraps a deferred lookup so that its failure becomes an absent result. resolveOrNull is the
 * single place that runs the supplier and catches. resolveOrElse and resolve build on it, so all
 * three treat a thrown exception and a returned null alike.
 */
package via.rider.infra.utils

/**
 * Null-safe lookups: a supplier that throws (a null somewhere along a getter chain, a bad cast or
 * index, an unparsable value) counts as "no value" instead of crashing the caller.
 */
object ObjectUtils {

    /**
     * The supplier's value, or null when it returns null or throws.
     */
    @JvmStatic
    fun <T> resolveOrNull(supplier: Supplier<out T>): T? {
        return try {
            supplier.get()
        } catch (e: Exception) {
            null
        }
    }

    /**
     * The supplier's value, or other when it returns null or throws.
     */
    @JvmStatic
    fun <T> resolveOrElse(supplier: Supplier<out T>, other: T): T {
        return resolveOrNull(supplier) ?: other
    }

    /**
     * The supplier's value wrapped in an Optional, empty when it returns null or throws.
     */
    @JvmStatic
    fun <T : Any> resolve(supplier: Supplier<out T?>): Optional<T> {
        return Optional.ofNullable(resolveOrNull(supplier))
    }

    /**
     * True when element is an instance of one of the classes or of their subclasses; false for
     * null.
     */
    @JvmStatic
    fun isInstanceOfAny(element: Any?, vararg classes: Class<*>): Boolean {
        return element != null && classes.any { it.isInstance(element) }
    }

    /**
     * True only when element's own class is one of the classes; subclasses do not count.
     */
    @JvmStatic
    fun isExactInstanceOfAny(element: Any?, vararg classes: Class<*>): Boolean {
        // For example, an ArrayList checked against List or AbstractList gives false here but true
        // in isInstanceOfAny.
        return element != null && classes.any { it == element.javaClass }
    }
}
