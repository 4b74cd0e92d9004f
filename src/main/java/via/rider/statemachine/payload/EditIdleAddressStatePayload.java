/*
 * Extends the idle-state payload with the text typed into the origin and destination inputs, the
 * origin suggestions, a suggestion to add to favorites, a POI page index and the address type
 * being searched. The selected origin and destination suggestions are not held here. Their getters
 * and setters read and write the CorePayload returned by getCorePayload, so they see whatever that
 * core object holds. Most setters here return this for chaining.
 */
package via.rider.statemachine.payload;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import via.rider.model.AddressType;
import via.rider.model.SerializableSuggestion;

public class EditIdleAddressStatePayload extends IdleStatePayload
{
    private String mOriginAddressInputText;
    private String mDestinationAddressInputText;
    private List<SerializableSuggestion> mOriginAddressesSuggestions;
    private SerializableSuggestion mAddToFavoriteSuggestion;
    /**
     * This field is public and has no range check; it starts at 0.
     */
    public int poiPageIndex;
    public AddressType searchAddressType;

    @Deprecated
    public EditIdleAddressStatePayload(CorePayload corePayload)
    {
        super(corePayload);
    }

    /**
     * Builds this payload from an existing idle payload. It hands the source's core payload to the
     * parent constructor, then copies the in-zone flag, destination suggestions, origin address,
     * origin coordinate and origin POI entity. The two input texts, the origin suggestions and the
     * favorite suggestion start out null.
     */
    public EditIdleAddressStatePayload(IdleStatePayload idleStatePayload)
    {
        super(idleStatePayload.getCorePayload());
        setInZone(idleStatePayload.isInZone());
        setDestinationAddressesSuggestions(idleStatePayload.getDestinationAddressesSuggestions());
        setOriginAddress(idleStatePayload.getOriginAddress());
        setOriginLatLng(idleStatePayload.getOriginLatLng());
        setOriginPoiEntity(idleStatePayload.getOriginPoiEntity());
    }

    public EditIdleAddressStatePayload()
    {
    }

    public SerializableSuggestion getAddToFavoriteSuggestion()
    {
        return mAddToFavoriteSuggestion;
    }

    public String getDestinationAddressInputText()
    {
        return mDestinationAddressInputText;
    }

    public String getOriginAddressInputText()
    {
        return mOriginAddressInputText;
    }

    public List<SerializableSuggestion> getOriginAddressesSuggestions()
    {
        return mOriginAddressesSuggestions;
    }

    /**
     * Jackson ignores this getter because the value already lives in the core payload and would
     * otherwise be written a second time at this level.
     */
    @JsonIgnore
    public SerializableSuggestion getSelectedDestinationSuggestion()
    {
        return getCorePayload().getSelectedDestinationSuggestion();
    }

    @JsonIgnore
    public SerializableSuggestion getSelectedOriginSuggestion()
    {
        return getCorePayload().getSelectedOriginSuggestion();
    }

    public EditIdleAddressStatePayload setAddToFavoriteSuggestion(SerializableSuggestion addToFavoriteSuggestion)
    {
        mAddToFavoriteSuggestion = addToFavoriteSuggestion;
        return this;
    }

    public EditIdleAddressStatePayload setDestinationAddressInputText(String destinationAddressInputText)
    {
        mDestinationAddressInputText = destinationAddressInputText;
        return this;
    }

    public EditIdleAddressStatePayload setOriginAddressInputText(String originAddressInputText)
    {
        mOriginAddressInputText = originAddressInputText;
        return this;
    }

    public EditIdleAddressStatePayload setOriginAddressesSuggestions(List<SerializableSuggestion> originAddressesSuggestions)
    {
        mOriginAddressesSuggestions = originAddressesSuggestions;
        return this;
    }

    /**
     * Writes into the core payload rather than this object, so a later
     * getSelectedDestinationSuggestion on any holder of the same core sees the change.
     */
    public EditIdleAddressStatePayload setSelectedDestinationSuggestion(SerializableSuggestion serializableSuggestion)
    {
        getCorePayload().setSelectedDestinationSuggestion(serializableSuggestion);
        return this;
    }

    public EditIdleAddressStatePayload setSelectedOriginSuggestion(SerializableSuggestion serializableSuggestion)
    {
        getCorePayload().setSelectedOriginSuggestion(serializableSuggestion);
        return this;
    }

    /**
     * Appends the parent's toString inside the braces, after the search address type.
     */
    @NotNull
    @Override
    public String toString()
    {
        return "EditIdleAddressStatePayload{" +
                "mOriginAddressInputText='" + mOriginAddressInputText + '\'' +
                ", mDestinationAddressInputText='" + mDestinationAddressInputText + '\'' +
                ", searchAddressType='" + searchAddressType + '\'' +
                super.toString() +
                "'}";
    }
}
