/*
 * Keeps one rider's favorites as a serialized array in a store named by the rider id; add keeps at
 * most one home and one work entry. getInstance caches the repository of the current rider, and
 * every read and write reloads the whole array.
 */
package via.rider.repository;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import via.rider.ViaRiderApplication;
import via.rider.infra.repository.BaseRepository;
import via.rider.model.SerializableFavorite;

/**
 * The favorite places of one rider (home, work and named places), kept per rider id.
 */
public class FavoritesAddressRepository extends BaseRepository {

    private static final String FAVORITES_PREFS_PREFIX = "via.rider.repository.FAVORITES_PREFS_";
    private static final String FAVORITES = "via.rider.repository.FAVORITES";

    /**
     * Favorite types as the favorites store them: 2 home, 1 work, 0 any other place.
     */
    public static final int TYPE_HOME = 2;
    public static final int TYPE_WORK = 1;

    private static FavoritesAddressRepository sInstance;
    private static Long sRiderId;

    private FavoritesAddressRepository(@Nullable Long riderId) {
        // A null rider id uses the suffix 0, so a null rider and a rider id of 0 share the same
        // store.
        super(ViaRiderApplication.getInstance(), FAVORITES_PREFS_PREFIX + (riderId == null ? 0L : riderId));
    }

    /**
     * The repository of the given rider; a new one when the rider changed.
     */
    public static synchronized FavoritesAddressRepository getInstance(@Nullable Long riderId) {
        // Rebuilt whenever the requested rider differs from the cached one, including null to a
        // value; switching back to an earlier rider builds yet another instance over that rider's
        // store.
        if (sInstance == null || (sRiderId == null ? riderId != null : !sRiderId.equals(riderId))) {
            sInstance = new FavoritesAddressRepository(riderId);
            sRiderId = riderId;
        }
        return sInstance;
    }

    @NonNull
    public synchronized List<SerializableFavorite> getFavoritesList() {
        SerializableFavorite[] stored = getObject(FAVORITES, SerializableFavorite[].class);
        // A fresh mutable copy each time, empty when nothing is stored; changes to it are not
        // saved until add or edit writes the list.
        return stored == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(stored));
    }

    /**
     * The rider's home; when none is stored, the given placeholder.
     */
    @NonNull
    public SerializableFavorite getHomeFavorite(@NonNull SerializableFavorite placeholder) {
        SerializableFavorite favorite = findByType(TYPE_HOME);
        return favorite != null ? favorite : placeholder;
    }

    /**
     * The rider's work place; when none is stored, the given placeholder.
     */
    @NonNull
    public SerializableFavorite getWorkFavorite(@NonNull SerializableFavorite placeholder) {
        SerializableFavorite favorite = findByType(TYPE_WORK);
        return favorite != null ? favorite : placeholder;
    }

    /**
     * Adds a favorite; home and work replace the stored one of their type.
     *
     * @return the number of favorites added: 0 when a favorite with the same name and place is
     * already stored
     */
    public synchronized int add(@NonNull SerializableFavorite favorite) {
        List<SerializableFavorite> favorites = getFavoritesList();
        // Duplicates are checked first, so re-adding home at the same place with the same name
        // leaves the list untouched and returns 0.
        for (SerializableFavorite existing : favorites) {
            if (isSame(existing, favorite)) {
                return 0;
            }
        }
        if (favorite.getType() == TYPE_HOME || favorite.getType() == TYPE_WORK) {
            // Walks backwards so removals do not skip entries; for home or work, every stored
            // favorite of that type is removed before the new one is appended.
            for (int i = favorites.size() - 1; i >= 0; i--) {
                if (favorites.get(i).getType() == favorite.getType()) {
                    favorites.remove(i);
                }
            }
        }
        favorites.add(favorite);
        save(favorites);
        return 1;
    }

    /**
     * Replaces the original favorite with the edited one.
     *
     * @return the number of favorites changed: 0 when the original is not stored or the edited
     * favorite duplicates another one
     */
    public synchronized int edit(@NonNull SerializableFavorite original, @NonNull SerializableFavorite edited) {
        List<SerializableFavorite> favorites = getFavoritesList();
        int index = -1;
        // Scans the whole list: a later match of the original takes the index, and any other entry
        // matching the edited favorite aborts with 0. An edit that keeps the name and place
        // matches the original first, so it is saved rather than rejected.
        for (int i = 0; i < favorites.size(); i++) {
            SerializableFavorite existing = favorites.get(i);
            if (isSame(existing, original)) {
                index = i;
            } else if (isSame(existing, edited)) {
                return 0;
            }
        }
        if (index < 0) {
            return 0;
        }
        favorites.set(index, edited);
        save(favorites);
        return 1;
    }

    @Nullable
    private SerializableFavorite findByType(int type) {
        // If more than one favorite of a type is stored, the first one wins.
        for (SerializableFavorite favorite : getFavoritesList()) {
            if (favorite.getType() == type) {
                return favorite;
            }
        }
        return null;
    }

    private void save(List<SerializableFavorite> favorites) {
        saveObject(FAVORITES, favorites.toArray(new SerializableFavorite[0]));
    }

    private static boolean isSame(SerializableFavorite a, SerializableFavorite b) {
        // Favorites count as the same when their coordinates and names are equal, two null names
        // counting as equal; type and other fields are ignored.
        return a.getLatitude() == b.getLatitude() && a.getLongitude() == b.getLongitude()
                && (a.getName() == null ? b.getName() == null : a.getName().equals(b.getName()));
    }
}
