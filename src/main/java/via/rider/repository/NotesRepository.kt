/*
 * Process-wide singleton holding pickup and dropoff note strings in the NOTES_PREFS store. The
 * private constructor forces callers through getInstance. That method uses double-checked locking
 * over a volatile field.
 */
package via.rider.repository

import android.content.Context
import via.rider.infra.repository.BaseRepository

class NotesRepository private constructor(context: Context) :
    BaseRepository(
        context,
        NOTES_PREFS
    ) {

    var pickupNotes: String?
        get() = getObject(PICKUP_NOTES, String::class.java)
        set(notes) = saveObject(PICKUP_NOTES, notes)

    var dropoffNotes: String?
        get() = getObject(DROPOFF_NOTES, String::class.java)
        set(notes) = saveObject(DROPOFF_NOTES, notes)

    companion object {

        @Volatile
        private var instance: NotesRepository? = null

        @JvmStatic
        fun getInstance(context: Context): NotesRepository = instance ?: synchronized(this) {
            instance ?: NotesRepository(context).also { instance = it }
        }
    }
}
