/*
 * Carries one page of address search results: the search term, the geocoded Address objects, the
 * POI matches, the page number and page total, and which AddressType the search was for. Every
 * field is set once in the constructor and after that is only read through getters.
 */
package via.rider.statemachine.payload;

import android.location.Address;

import java.util.ArrayList;
import java.util.List;

import via.rider.features.poi.model.POISearchModel;
import via.rider.model.AddressType;

public class AddressSuggestionResponseEventPayload
{
    private ArrayList<Address> mAddresses;
    private final List<POISearchModel> mPOIs;
    private final int mPageNum;
    private final int mPageTotal;
    private final AddressType mAddressType;
    private String mSearchTerm;

    /**
     * Stores the given lists by reference, so changes the caller makes later show through
     * getAddresses and getPois.
     */
    public AddressSuggestionResponseEventPayload(String searchTerm,
                                                 ArrayList<Address> addresses,
                                                 List<POISearchModel> POIs,
                                                 int pageNum, int totalPages,
                                                 AddressType addressType)
    {
        mSearchTerm = searchTerm;
        mAddresses = addresses;
        mPOIs = POIs;
        mPageNum = pageNum;
        mPageTotal = totalPages;
        mAddressType = addressType;
    }

    public AddressType getAddressType()
    {
        return mAddressType;
    }

    public ArrayList<Address> getAddresses()
    {
        return mAddresses;
    }

    public int getPageNum()
    {
        return mPageNum;
    }

    public int getPageTotal()
    {
        return mPageTotal;
    }

    public List<POISearchModel> getPois()
    {
        return mPOIs;
    }

    public String getSearchTerm()
    {
        return mSearchTerm;
    }
}
