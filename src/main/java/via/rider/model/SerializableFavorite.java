/*
 * Extends the picked-address type with a favorite's id, type code and list position, all mutable
 * for JSON reading. Constructors pass the texts to the base in its positional order and set the
 * type; the copy constructor leaves the type at TYPE_NONE. isHeaderForFavorite decides the
 * add-home/add-work row from type and coordinates alone, and toAddressEntity hands the whole
 * object to AddressEntity instead of the base text mapping.
 */
package via.rider.model;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * One of the rider's favorite places: an address with a type (2 home, 1 work, 0 any other place,
 * 3 a point of interest; -1 when it only carries an address of another kind) and the name the
 * rider gave it. A home or work entry without a place is the "add home/work" row of the list.
 */
public class SerializableFavorite extends SerializableAddress {

    public static final int TYPE_OTHER = 0;
    public static final int TYPE_WORK = 1;
    public static final int TYPE_HOME = 2;
    public static final int TYPE_POI = 3;
    public static final int TYPE_NONE = -1;

    @Nullable
    private Long id;
    /**
     * Field initializers run after super(), so every constructor that does not set a type leaves
     * TYPE_NONE.
     */
    private int type = TYPE_NONE;
    /**
     * Position of the entry in the list it was loaded with, used to order suggestions; 0 unless set.
     */
    private int index;

    public SerializableFavorite() {
        super();
    }

    public SerializableFavorite(double latitude, double longitude, @Nullable String desc, int type, @Nullable String name) {
        this(latitude, longitude, desc, type, name, null);
    }

    /**
     * shortAddress is always passed as null here, so only the copy constructor keeps one.
     */
    public SerializableFavorite(double latitude, double longitude, @Nullable String desc, int type, @Nullable String name,
                                @Nullable String fullAddress) {
        super(latitude, longitude, desc, name, fullAddress, null);
        this.type = type;
    }

    /**
     * A plain address carried as a favorite of no type, keeping all its texts.
     */
    public SerializableFavorite(SerializableAddress address) {
        super(address.getLatitude(), address.getLongitude(), address.getDesc(), address.getName(),
                address.getFullAddress(), address.getShortAddress());
    }

    @Nullable
    public Long getId() {
        return id;
    }

    public void setId(@Nullable Long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * True for a home or work entry that has no place yet.
     */
    @JsonIgnore
    public boolean isHeaderForFavorite() {
        // Exactly 0,0 counts as no place: home at 0.0, 0.0 is a header, home at 0.0, 5.0 is not,
        // and an OTHER entry never is.
        return (type == TYPE_HOME || type == TYPE_WORK) && getLatitude() == 0.0 && getLongitude() == 0.0;
    }

    @Override
    public AddressEntity toAddressEntity() {
        return new AddressEntity(this);
    }
}
