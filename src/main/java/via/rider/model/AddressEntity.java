/*
 * A serializable value holder for address texts. The constructors map their arguments onto the
 * four text fields in different orders, and the favorite constructor also records the favorite's
 * raw name. Equality covers the six text fields but not the geometry. The hash uses three of those
 * fields, so equal entities always hash alike.
 */
package via.rider.model;

import androidx.annotation.Nullable;

import java.io.Serializable;

import via.rider.frontend.entity.google.Geometry;

/**
 * The texts of a pickup or dropoff address as the trip flow shows them: the short text shown with
 * proposals, the place's short name, the full address, and the text to fall back on when any of
 * them is missing; plus the favorite's name when the address is one of the rider's favorites, and
 * the geocoder's geometry when it came from one.
 */
public class AddressEntity implements Serializable {

    /**
     * The constructors always set this to the same value as shortAddress.
     */
    @Nullable
    private String proposalAddress;
    @Nullable
    private String shortAddress;
    @Nullable
    private String shortName;
    @Nullable
    private String fullAddress;
    @Nullable
    private String defaultAddress;
    @Nullable
    private String favouriteName;
    @Nullable
    private Geometry geometry;

    public AddressEntity() {
    }

    /**
     * One text for every field, e.g. a place's title.
     */
    public AddressEntity(@Nullable String address) {
        // All four text fields, the proposal text included, get the same string; a null argument
        // gives an entity whose texts are all null.
        this(address, address, address, address);
    }

    /**
     * @param address  the short text, also the fallback
     * @param fullAddress the full address
     * @param shortName the place's short name (e.g. its area or label)
     */
    public AddressEntity(@Nullable String address, @Nullable String fullAddress, @Nullable String shortName) {
        // For example, ("A", "B", "C") gives short and proposal text "A", short name "C", full
        // address "B" and fallback "A". The argument order differs from the four-argument
        // constructor's.
        this(address, shortName, fullAddress, address);
    }

    /**
     * @param address      the full address, also the fallback
     * @param shortAddress the short text shown with proposals
     */
    public AddressEntity(@Nullable String address, @Nullable String shortAddress) {
        // For example, ("Full", "Short") gives short and proposal text "Short", no short name, and
        // "Full" as both the full address and the fallback.
        this(shortAddress, null, address, address);
    }

    public AddressEntity(@Nullable String shortAddress, @Nullable String shortName, @Nullable String fullAddress,
                         @Nullable String defaultAddress) {
        // Only the constructors set the proposal text and the short text together. The setters
        // change each one alone, so the two can differ afterwards.
        this.proposalAddress = shortAddress;
        this.shortAddress = shortAddress;
        this.shortName = shortName;
        this.fullAddress = fullAddress;
        this.defaultAddress = defaultAddress;
    }

    /**
     * A favorite's address: shown by the favorite's name when it has one, else by its description.
     */
    public AddressEntity(SerializableFavorite favorite) {
        // For example, a favorite whose name is "" or null shows its description as the short
        // text; the description is also the fallback.
        this(favorite.getName() != null && !favorite.getName().isEmpty() ? favorite.getName() : favorite.getDesc(),
                favorite.getShortName(), favorite.getFullAddress(), favorite.getDesc());
        // The raw name is kept as given, so an empty name stays "" here even though the short text
        // came from the description.
        this.favouriteName = favorite.getName();
    }

    @Nullable
    public String getProposalAddress() {
        return proposalAddress;
    }

    public void setProposalAddress(@Nullable String proposalAddress) {
        this.proposalAddress = proposalAddress;
    }

    @Nullable
    public String getShortAddress() {
        return shortAddress;
    }

    public void setShortAddress(@Nullable String shortAddress) {
        this.shortAddress = shortAddress;
    }

    @Nullable
    public String getShortName() {
        return shortName;
    }

    public void setShortName(@Nullable String shortName) {
        this.shortName = shortName;
    }

    @Nullable
    public String getFullAddress() {
        return fullAddress;
    }

    public void setFullAddress(@Nullable String fullAddress) {
        this.fullAddress = fullAddress;
    }

    @Nullable
    public String getDefaultAddress() {
        return defaultAddress;
    }

    public void setDefaultAddress(@Nullable String defaultAddress) {
        this.defaultAddress = defaultAddress;
    }

    @Nullable
    public String getFavouriteName() {
        return favouriteName;
    }

    public void setFavouriteName(@Nullable String favouriteName) {
        this.favouriteName = favouriteName;
    }

    @Nullable
    public Geometry getGeometry() {
        return geometry;
    }

    public void setGeometry(@Nullable Geometry geometry) {
        this.geometry = geometry;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AddressEntity)) {
            return false;
        }
        AddressEntity other = (AddressEntity) o;
        // Through same, a null field equals only a null field.
        return same(proposalAddress, other.proposalAddress) && same(shortAddress, other.shortAddress)
                && same(shortName, other.shortName) && same(fullAddress, other.fullAddress)
                && same(defaultAddress, other.defaultAddress) && same(favouriteName, other.favouriteName);
    }

    @Override
    public int hashCode() {
        // proposalAddress, fullAddress and defaultAddress all take part in equals, so equal
        // entities get equal hashes. Entities that differ only in the other fields collide.
        int result = proposalAddress != null ? proposalAddress.hashCode() : 0;
        result = 31 * result + (fullAddress != null ? fullAddress.hashCode() : 0);
        result = 31 * result + (defaultAddress != null ? defaultAddress.hashCode() : 0);
        return result;
    }

    private static boolean same(@Nullable String a, @Nullable String b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public String toString() {
        // shortAddress, favouriteName and geometry are not printed.
        return "AddressEntity{proposalAddress=" + proposalAddress + ", shortName=" + shortName
                + ", fullAddress=" + fullAddress + ", defaultAddress=" + defaultAddress + "}";
    }
}
