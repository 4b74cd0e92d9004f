/*
 * Three stateless singletons implement the sealed interface, so a when over PassengersState needs
 * no else branch.
 */
package via.rider.features.extra_passengers.state

/**
 * How the rider picks who rides: by plus-one types, by a passenger count, or not at all (one
 * passenger).
 */
sealed interface PassengersState

object PlusOneTypesState : PassengersState

object MultiplePassengersState : PassengersState

object SinglePassengerState : PassengersState
