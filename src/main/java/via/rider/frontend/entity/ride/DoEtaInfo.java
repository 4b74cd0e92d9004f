/*
 * Wraps the drop-off ETA part of a proposal: a list of named texts and one flag from the server,
 * both read from JSON by Jackson and returned unchanged. The nested DoEtaText pairs a name with
 * its display text, so callers find a text by comparing names rather than by its position in the
 * list.
 */
package via.rider.frontend.entity.ride;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * Drop-off ETA information of a proposal: the named texts that describe it and whether the ETA
 * was predicted by the routing algorithm.
 */
public class DoEtaInfo implements Serializable {

    /**
     * Kept as the list Jackson built, not copied, so changes made through the getter show up in
     * this object; null when the key is absent.
     */
    private final List<DoEtaText> mDoEtaTexts;
    /**
     * Boxed, so it is null when the server omits the flag rather than false.
     */
    private final Boolean mDoEtaPredicatedByAlgo;

    @JsonCreator
    public DoEtaInfo(@JsonProperty("do_eta_texts") List<DoEtaText> doEtaTexts,
                     @JsonProperty("is_do_eta_predicated_by_algo") Boolean doEtaPredicatedByAlgo) {
        mDoEtaTexts = doEtaTexts;
        mDoEtaPredicatedByAlgo = doEtaPredicatedByAlgo;
    }

    @JsonProperty("do_eta_texts")
    public List<DoEtaText> getDoEtaTexts() {
        return mDoEtaTexts;
    }

    @JsonProperty("is_do_eta_predicated_by_algo")
    public Boolean isDoEtaPredicatedByAlgo() {
        return mDoEtaPredicatedByAlgo;
    }

    /**
     * One named ETA text, for example {"name": "do_eta_at_proposal", "text": "Arrive by 10:40"}.
     */
    public static class DoEtaText implements Serializable {

        private final String mName;
        private final String mText;

        @JsonCreator
        public DoEtaText(@JsonProperty("name") String name,
                         @JsonProperty("text") String text) {
            mName = name;
            mText = text;
        }

        @JsonProperty("name")
        public String getName() {
            return mName;
        }

        @JsonProperty("text")
        public String getText() {
            return mText;
        }
    }
}
