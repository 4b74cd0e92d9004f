package via.rider.eventbus.event;

import via.rider.model.SerializableFavorite;

/**
 * Event describing an address choice. It carries the chosen SerializableFavorite, a selected
 * favourite id, and flags for a favourite, suggestion, manual or airport selection, plus a
 * selected flag. Only favorite and selected have getters; the rest show up only in toString.
 */
public class SuggestedAddressEvent {
    private SerializableFavorite favorite;
    
    private int selectedFavId;

    private boolean isSelectedFav;

    private boolean selected;
    
    private boolean isSelectedSuggestion;

    private String userInputAddress;
    
    private boolean isManuallySelected;
    
    private final boolean isAirportSelected;

    /**
     * The parameter order differs from the field order, since isSelectedSuggestion comes before
     * selected. For example, (fav, 3, true, false, true, ...) sets isSelectedFav true,
     * isSelectedSuggestion false and selected true.
     */
    public SuggestedAddressEvent(SerializableFavorite favorite, int selectedFavId, boolean isSelectedFav, boolean isSelectedSuggestion, boolean selected, String userInputAddress, boolean isManuallySelected, boolean isAirportSelected) {
        this.favorite = favorite;
        this.selectedFavId = selectedFavId;
        this.isSelectedFav = isSelectedFav;
        this.selected = selected;
        this.isSelectedSuggestion = isSelectedSuggestion;
        this.userInputAddress = userInputAddress;
        this.isManuallySelected = isManuallySelected;
        this.isAirportSelected = isAirportSelected;
    }

    public SerializableFavorite getFavorite() {
        return favorite;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Labels favorite as address and quotes userInputAddress; a null favorite or input prints as
     * null.
     */
    @Override
    public String toString() {
        return "SuggestedAddressEvent{" +
                "address=" + favorite +
                ", selectedFavId=" + selectedFavId +
                ", isSelectedFav=" + isSelectedFav +
                ", selected=" + selected +
                ", isSelectedSuggestion=" + isSelectedSuggestion +
                ", userInputAddress='" + userInputAddress + '\'' +
                ", isManuallySelected=" + isManuallySelected +
                ", isAirportSelected=" + isAirportSelected +
                '}';
    }
}
