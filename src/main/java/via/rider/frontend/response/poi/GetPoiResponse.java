/*
 * One page of points of interest, built by Jackson through the annotated constructor. Each getter
 * writes its value back under the same key.
 */
package via.rider.frontend.response.poi;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import via.rider.frontend.entity.pois.PoiObject;
import via.rider.infra.frontend.response.BaseResponse;

/**
 * A page of points of interest from the POI service, with its number and the number of pages.
 */
public class GetPoiResponse extends BaseResponse {

    /**
     * Null when the reply lacks "poi_objects".
     */
    private final List<PoiObject> mPoiObjects;
    /**
     * The page number and the page total are primitive ints, so absent keys read as 0 rather than
     * null.
     */
    private final int mPageNum;
    private final int mPageTotal;

    @JsonCreator
    public GetPoiResponse(@JsonProperty("uuid") String uuid,
                          @JsonProperty("poi_objects") List<PoiObject> poiObjects,
                          @JsonProperty("page_num") int pageNum,
                          @JsonProperty("page_total") int pageTotal) {
        super(uuid);
        mPoiObjects = poiObjects;
        mPageNum = pageNum;
        mPageTotal = pageTotal;
    }

    @JsonProperty("poi_objects")
    public List<PoiObject> getPoiObjects() {
        return mPoiObjects;
    }

    @JsonProperty("page_num")
    public int getPageNum() {
        return mPageNum;
    }

    @JsonProperty("page_total")
    public int getPageTotal() {
        return mPageTotal;
    }
}
