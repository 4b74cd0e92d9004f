/*
 * Merges the nullable passenger and item lists into allPlusOneTypes once, when the object is
 * built. Equality and hashing use only the two source lists.
 */
package via.rider.frontend.entity.rider

/**
 * Holds the passenger and item [PlusOneType]s.
 */
class PlusOneTypesWrapper(
        val plusOneTypesPassengers: List<PlusOneType>?,
        val plusOneTypesItems: List<PlusOneType>?) {

    constructor() : this(null, null)

    /**
     * For example, passengers [A, B] with items [C] give [A, B, C], passengers null with items [C]
     * give [C], and both null give an empty list.
     */
    val allPlusOneTypes: List<PlusOneType> = mergeTypes()

    private fun mergeTypes(): MutableList<PlusOneType> {
        // isEmpty is a computed getter, so it works during initialization, and a false result
        // means the !! cannot throw.
        val mergedTypes = if (!isEmpty) plusOneTypesPassengers!!.toMutableList() else mutableListOf()
        if (!(plusOneTypesItems.isNullOrEmpty())) {
            mergedTypes.addAll(plusOneTypesItems)
        }
        return mergedTypes
    }

    /**
     * allPlusOneTypes is derived from the two lists, so leaving it out loses nothing.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as PlusOneTypesWrapper

        if (plusOneTypesPassengers != other.plusOneTypesPassengers) return false
        if (plusOneTypesItems != other.plusOneTypesItems) return false

        return true
    }

    override fun hashCode(): Int {
        var result = plusOneTypesPassengers?.hashCode() ?: 0
        result = 31 * result + (plusOneTypesItems?.hashCode() ?: 0)
        return result
    }

    /**
     * @return Whether or not [plusOneTypesPassengers] is empty/null.
     */
    val isEmpty: Boolean
        get() = plusOneTypesPassengers.isNullOrEmpty()
}
