/*
 * Preference store name and keys used by NotesRepository, shared within the module.
 */
@file:JvmName("NotesRepositoryKt")

package via.rider.repository

internal const val NOTES_PREFS = "via.rider.repository.NOTES_PREFS"
internal const val PICKUP_NOTES = "via.rider.repository.PICKUP_NOTES"
internal const val DROPOFF_NOTES = "via.rider.repository.DROPOFF_NOTES"
