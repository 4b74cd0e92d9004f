/*
 * Stores and reads two kinds of rows in a local SQLite database through Room: address records and
 * saved autocomplete search terms, each carrying an integer type that the queries and deletes
 * filter on as 0 or 1. Every public method hands a lambda to DBUtil.performBlocking, which
 * supplies a connection and blocks the caller until the lambda finishes. Writes ask for a writable
 * connection inside a transaction, and reads ask for a read-only one without a transaction. The
 * two insert adapters built in the constructor hold the INSERT text and the column binding and are
 * reused for the life of this object, while each query or delete helper prepares its own statement
 * and closes it in a finally block.
 */
package via.rider.repository.dao;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import via.rider.repository.entities.AddressEntity;
import via.rider.repository.entities.AutoCompleteSearchTermEntity;

/**
 * Implements AddressDao against the RoomDatabase passed in, keeping no per-call state beyond the
 * database and the two adapters, so one instance can serve every call.
 */
public final class AddressDao_Impl implements AddressDao {
    private final RoomDatabase __db;
    private final EntityInsertAdapter<AutoCompleteSearchTermEntity> __insertAdapterOfAutoCompleteSearchTermEntity;
    private final EntityInsertAdapter<AddressEntity> __insertAdapterOfAddressEntity;

    public AddressDao_Impl(@NonNull final RoomDatabase __db) {
        this.__db = __db;
        // Adapter for search terms: createQuery supplies the statement and bind fills its
        // placeholders from one entity per insert.
        this.__insertAdapterOfAutoCompleteSearchTermEntity = new EntityInsertAdapter<AutoCompleteSearchTermEntity>() {
            @Override
            @NonNull
            protected String createQuery() {
                // INSERT OR REPLACE makes a save that collides with an existing row on a key
                // constraint overwrite that row instead of failing; which columns form the key
                // comes from the entity's table definition.
                return "INSERT OR REPLACE INTO `AutoCompleteSearchTermEntity` (`searchTerm`,`autoCompleteAddressType`) VALUES (?,?)";
            }

            @Override
            protected void bind(@NonNull SQLiteStatement statement, AutoCompleteSearchTermEntity value) {
                // A null search term is bound as SQL NULL instead of going through bindText;
                // placeholders are 1-based and follow the column order in the query text, so
                // reordering one requires reordering the other.
                if (value.getSearchTerm() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindText(1, value.getSearchTerm());
                }
                // The type is bound as a 64-bit integer; this is the column the pickup and dropoff
                // queries below match against 0 and 1.
                statement.bindLong(2, value.getAutoCompleteAddressType());
            }
        };
        this.__insertAdapterOfAddressEntity = new EntityInsertAdapter<AddressEntity>() {
            @Override
            @NonNull
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `AddressEntity` (`latitude`,`longitude`,`name`,`placeId`,`addressType`) VALUES (?,?,?,?,?)";
            }

            @Override
            protected void bind(@NonNull SQLiteStatement statement, AddressEntity value) {
                // Positions 1 to 5 follow the column list in the INSERT text: latitude 1,
                // longitude 2, name 3, placeId 4, addressType 5.
                statement.bindDouble(1, value.getLatitude());
                statement.bindDouble(2, value.getLongitude());
                // Name and placeId may be null and are then stored as SQL NULL; latitude,
                // longitude and type are always bound as numbers.
                if (value.getName() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindText(3, value.getName());
                }
                if (value.getPlaceId() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindText(4, value.getPlaceId());
                }
                statement.bindLong(5, value.getAddressType());
            }
        };
    }

    /**
     * Declares that no type converters are needed, since every bound value is a double, a long,
     * text or NULL.
     */
    @NonNull
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void insertAll(final List<AddressEntity> addresses) {
        // The flags mean not read-only and inside a transaction, so a list of 10 addresses is
        // written all or nothing: if the seventh insert throws, the first six roll back.
        DBUtil.performBlocking(this.__db, false, true, connection -> insertAddresses(addresses, connection));
    }

    /**
     * The adapter runs its INSERT for each list element; null is returned only because
     * performBlocking expects a result from the lambda.
     */
    private Object insertAddresses(List<AddressEntity> list, SQLiteConnection __connection) {
        this.__insertAdapterOfAddressEntity.insert(__connection, list);
        return null;
    }

    @Override
    public void saveAndReplaceSearchTerm(final AutoCompleteSearchTermEntity autoCompleteSearchTermEntity) {
        // Saves one search term in its own write transaction, replacing a row that collides on a
        // key.
        DBUtil.performBlocking(this.__db, false, true,
                connection -> insertSearchTerm(autoCompleteSearchTermEntity, connection));
    }

    private Object insertSearchTerm(AutoCompleteSearchTermEntity autoCompleteSearchTermEntity, SQLiteConnection __connection) {
        this.__insertAdapterOfAutoCompleteSearchTermEntity.insert(__connection, autoCompleteSearchTermEntity);
        return null;
    }

    @Override
    public List<AddressEntity> getAll() {
        // The flags mean read-only and no transaction, which is enough for a single SELECT.
        return DBUtil.performBlocking(this.__db, true, false, connection -> queryAllAddresses(connection));
    }

    private static List<AddressEntity> queryAllAddresses(SQLiteConnection _connection) {
        // The table name is lower case here but mixed case in the INSERT; SQLite matches
        // identifiers without regard to case, so both refer to the same table.
        String _sql = "SELECT * FROM addressentity";
        SQLiteStatement _stmt = _connection.prepare(_sql);
        try {
            // Columns are looked up by name, so their order in the table does not matter, and a
            // missing column throws instead of returning a wrong index.
            int _columnIndexOfLatitude = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "latitude");
            int _columnIndexOfLongitude = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "longitude");
            int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
            int _columnIndexOfPlaceId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "placeId");
            int _columnIndexOfAddressType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "addressType");
            ArrayList<AddressEntity> arrayList = new ArrayList<>();
            // Each step moves to the next row until none remain; an empty table yields an empty
            // list, never null.
            while (_stmt.step()) {
                AddressEntity _item = new AddressEntity();
                _item.setLatitude(_stmt.getDouble(_columnIndexOfLatitude));
                _item.setLongitude(_stmt.getDouble(_columnIndexOfLongitude));
                String _tmpName = _stmt.isNull(_columnIndexOfName) ? null : _stmt.getText(_columnIndexOfName);
                _item.setName(_tmpName);
                String _tmpPlaceId = _stmt.isNull(_columnIndexOfPlaceId) ? null : _stmt.getText(_columnIndexOfPlaceId);
                _item.setPlaceId(_tmpPlaceId);
                // The type is read as a 64-bit value and narrowed to int to match the entity's
                // setter.
                int _tmpAddressType = (int) _stmt.getLong(_columnIndexOfAddressType);
                _item.setAddressType(_tmpAddressType);
                arrayList.add(_item);
            }
            return arrayList;
        } finally {
            _stmt.close();
        }
    }

    @Override
    public AutoCompleteSearchTermEntity getDropoffSavedSearchTerm() {
        return DBUtil.performBlocking(this.__db, true, false, connection -> queryDropoffSearchTerm(connection));
    }

    private static AutoCompleteSearchTermEntity queryDropoffSearchTerm(SQLiteConnection _connection) {
        // == is SQLite's equality operator; this selects search terms whose type is 1, the same
        // value the dropoff delete removes.
        String _sql = "SELECT * FROM autocompletesearchtermentity WHERE autoCompleteAddressType == 1";
        SQLiteStatement _stmt = _connection.prepare(_sql);
        try {
            int _columnIndexOfSearchTerm = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "searchTerm");
            int _columnIndexOfAutoCompleteAddressType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "autoCompleteAddressType");
            AutoCompleteSearchTermEntity _result = null;
            // Only the first row is read, and without ORDER BY the row SQLite returns first wins
            // if two share type 1; with no matching row the method returns null.
            if (_stmt.step()) {
                String _tmpSearchTerm = _stmt.isNull(_columnIndexOfSearchTerm) ? null : _stmt.getText(_columnIndexOfSearchTerm);
                int _tmpAutoCompleteAddressType = (int) _stmt.getLong(_columnIndexOfAutoCompleteAddressType);
                _result = new AutoCompleteSearchTermEntity(_tmpSearchTerm, _tmpAutoCompleteAddressType);
            }
            return _result;
        } finally {
            _stmt.close();
        }
    }

    @Override
    public AutoCompleteSearchTermEntity getPickupSavedSearchTerm() {
        return DBUtil.performBlocking(this.__db, true, false, connection -> queryPickupSearchTerm(connection));
    }

    private static AutoCompleteSearchTermEntity queryPickupSearchTerm(SQLiteConnection _connection) {
        // Same lookup as the dropoff query but for type 0, the value the pickup delete removes.
        String _sql = "SELECT * FROM autocompletesearchtermentity WHERE autoCompleteAddressType == 0";
        SQLiteStatement _stmt = _connection.prepare(_sql);
        try {
            int _columnIndexOfSearchTerm = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "searchTerm");
            int _columnIndexOfAutoCompleteAddressType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "autoCompleteAddressType");
            AutoCompleteSearchTermEntity _result = null;
            if (_stmt.step()) {
                String _tmpSearchTerm = _stmt.isNull(_columnIndexOfSearchTerm) ? null : _stmt.getText(_columnIndexOfSearchTerm);
                int _tmpAutoCompleteAddressType = (int) _stmt.getLong(_columnIndexOfAutoCompleteAddressType);
                _result = new AutoCompleteSearchTermEntity(_tmpSearchTerm, _tmpAutoCompleteAddressType);
            }
            return _result;
        } finally {
            _stmt.close();
        }
    }

    @Override
    public void deleteAllSearchTerms() {
        // Clears every saved search term whatever its type, inside a write transaction.
        DBUtil.performBlocking(this.__db, false, true, connection -> executeDeleteAllSearchTerms(connection));
    }

    private static Object executeDeleteAllSearchTerms(SQLiteConnection _connection) {
        String _sql = "DELETE FROM autocompletesearchtermentity";
        SQLiteStatement _stmt = _connection.prepare(_sql);
        try {
            // A single step executes the DELETE; a table that is already empty completes without
            // error.
            _stmt.step();
            return null;
        } finally {
            _stmt.close();
        }
    }

    @Override
    public void deleteDropoffSearchTerm() {
        DBUtil.performBlocking(this.__db, false, true, connection -> executeDeleteDropoffSearchTerm(connection));
    }

    private static Object executeDeleteDropoffSearchTerm(SQLiteConnection _connection) {
        // Removes only type 1 search terms and leaves type 0 rows in place.
        String _sql = "DELETE FROM autocompletesearchtermentity WHERE autoCompleteAddressType == 1";
        SQLiteStatement _stmt = _connection.prepare(_sql);
        try {
            _stmt.step();
            return null;
        } finally {
            _stmt.close();
        }
    }

    @Override
    public void deletePickupSearchTerm() {
        DBUtil.performBlocking(this.__db, false, true, connection -> executeDeletePickupSearchTerm(connection));
    }

    private static Object executeDeletePickupSearchTerm(SQLiteConnection _connection) {
        // Removes only type 0 search terms and leaves type 1 rows in place.
        String _sql = "DELETE FROM autocompletesearchtermentity WHERE autoCompleteAddressType == 0";
        SQLiteStatement _stmt = _connection.prepare(_sql);
        try {
            _stmt.step();
            return null;
        } finally {
            _stmt.close();
        }
    }

    @Override
    public void deleteAll() {
        DBUtil.performBlocking(this.__db, false, true, connection -> executeDeleteAll(connection));
    }

    private static Object executeDeleteAll(SQLiteConnection _connection) {
        // Clears the address table only; saved search terms are untouched.
        String _sql = "DELETE FROM addressentity";
        SQLiteStatement _stmt = _connection.prepare(_sql);
        try {
            _stmt.step();
            return null;
        } finally {
            _stmt.close();
        }
    }

    @Override
    public void deleteAllDopoffList() {
        DBUtil.performBlocking(this.__db, false, true, connection -> executeDeleteAllDropoffList(connection));
    }

    private static Object executeDeleteAllDropoffList(SQLiteConnection _connection) {
        // Removes addresses whose addressType is 1, leaving type 0 addresses for the pickup list.
        String _sql = "DELETE FROM addressentity WHERE addressType == 1";
        SQLiteStatement _stmt = _connection.prepare(_sql);
        try {
            _stmt.step();
            return null;
        } finally {
            _stmt.close();
        }
    }

    @Override
    public void deleteAllPickupList() {
        DBUtil.performBlocking(this.__db, false, true, connection -> executeDeleteAllPickupList(connection));
    }

    private static Object executeDeleteAllPickupList(SQLiteConnection _connection) {
        // Removes addresses whose addressType is 0, leaving type 1 addresses for the dropoff list.
        String _sql = "DELETE FROM addressentity WHERE addressType == 0";
        SQLiteStatement _stmt = _connection.prepare(_sql);
        try {
            _stmt.step();
            return null;
        } finally {
            _stmt.close();
        }
    }
}
