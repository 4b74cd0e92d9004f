/*
 * Declares an empty class with no members, constructor parameters or state.
 */
package via.rider.util

class StabilityHolder
