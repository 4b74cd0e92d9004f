package via.rider.repository.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import via.rider.repository.entities.AddressEntity;
import via.rider.repository.entities.AutoCompleteSearchTermEntity;

/**
 * Cached addresses and the saved autocomplete search terms; AddressDao_Impl runs the statements.
 */
@Dao
public interface AddressDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<AddressEntity> addresses);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void saveAndReplaceSearchTerm(AutoCompleteSearchTermEntity autoCompleteSearchTermEntity);

    @Query("SELECT * FROM addressentity")
    List<AddressEntity> getAll();

    @Query("SELECT * FROM autocompletesearchtermentity WHERE autoCompleteAddressType == 1")
    AutoCompleteSearchTermEntity getDropoffSavedSearchTerm();

    @Query("SELECT * FROM autocompletesearchtermentity WHERE autoCompleteAddressType == 0")
    AutoCompleteSearchTermEntity getPickupSavedSearchTerm();

    @Query("DELETE FROM autocompletesearchtermentity")
    void deleteAllSearchTerms();

    @Query("DELETE FROM autocompletesearchtermentity WHERE autoCompleteAddressType == 1")
    void deleteDropoffSearchTerm();

    @Query("DELETE FROM autocompletesearchtermentity WHERE autoCompleteAddressType == 0")
    void deletePickupSearchTerm();

    @Query("DELETE FROM addressentity")
    void deleteAll();

    @Query("DELETE FROM addressentity WHERE addressType == 1")
    void deleteAllDopoffList();

    @Query("DELETE FROM addressentity WHERE addressType == 0")
    void deleteAllPickupList();
}
