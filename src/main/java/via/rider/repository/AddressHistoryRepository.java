/*
 * Keeps recent addresses as one serialized array under a single key. Every change reads the whole
 * list, edits a copy and writes it back, all under the instance lock, so concurrent adds on one
 * instance do not lose entries.
 */
package via.rider.repository;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import via.rider.infra.repository.BaseRepository;
import via.rider.model.SerializableAddress;

/**
 * The addresses the rider used recently, newest last, at most {@link #MAX_SIZE} of them.
 */
public class AddressHistoryRepository extends BaseRepository {

    private static final String ADDRESS_HISTORY_PREFS = "via.rider.repository.ADDRESS_HISTORY_PREFS";
    private static final String HISTORY = "via.rider.repository.ADDRESS_HISTORY";
    private static final int MAX_SIZE = 20;

    public AddressHistoryRepository(Context context) {
        super(context, ADDRESS_HISTORY_PREFS);
    }

    @NonNull
    public synchronized List<SerializableAddress> getHistory() {
        SerializableAddress[] stored = getObject(HISTORY, SerializableAddress[].class);
        // Always a fresh mutable copy, empty when nothing is stored, so callers may change it
        // without touching storage.
        return stored == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(stored));
    }

    /**
     * Adds the address last; an entry with the same description is replaced and the oldest
     * entries are dropped beyond the maximum size.
     */
    public synchronized void add(@NonNull SerializableAddress address) {
        List<SerializableAddress> history = getHistory();
        removeByDesc(history, address.getDesc());
        history.add(address);
        // Example: with 20 entries and a new description, the list grows to 21 and the oldest
        // entry, at index 0, is dropped; re-adding a stored description just moves it to the end.
        while (history.size() > MAX_SIZE) {
            history.remove(0);
        }
        saveObject(HISTORY, history.toArray(new SerializableAddress[0]));
    }

    /**
     * Removes the entries with the given description.
     */
    public synchronized void delete(String desc) {
        List<SerializableAddress> history = getHistory();
        // Writes back only when something was removed.
        if (removeByDesc(history, desc)) {
            saveObject(HISTORY, history.toArray(new SerializableAddress[0]));
        }
    }

    /**
     * Removes the whole history.
     */
    public void clearDB() {
        drop();
    }

    private static boolean removeByDesc(List<SerializableAddress> history, String desc) {
        boolean removed = false;
        // Walks backwards so removing an index never skips the next entry; two null descriptions
        // count as equal.
        for (int i = history.size() - 1; i >= 0; i--) {
            String entryDesc = history.get(i).getDesc();
            if (entryDesc == null ? desc == null : entryDesc.equals(desc)) {
                history.remove(i);
                removed = true;
            }
        }
        return removed;
    }
}
