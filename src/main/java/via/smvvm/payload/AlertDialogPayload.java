/*
 * Carries a dialog's content as plain fields that Jackson reads and writes under the annotated
 * names, so the payload can travel inside a serialized state. Instances come from the Builder or
 * from deserialization. The getters ending in ByResource turn each text/id pair into a string only
 * at display time, so the payload itself holds no Android resources. Equality and hashing cover
 * all nine fields, so two payloads compare by value, not by identity.
 */
package via.smvvm.payload;

import android.content.res.Resources;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * The content of an alert dialog a state asks for: title, message and button labels, each given
 * as text or as a string resource (text wins), and whether the dialog can be cancelled.
 */
public class AlertDialogPayload {

    @JsonProperty("title")
    private String mTitle;
    /**
     * Zero means unset; resolve looks up only a non-zero id, and the same holds for the other id
     * fields.
     */
    @JsonProperty("titleId")
    private int mTitleId;
    @JsonProperty("message")
    private String mMessage;
    @JsonProperty("messageId")
    private int mMessageId;
    @JsonProperty("positiveButtonText")
    private String mPositiveButtonText;
    @JsonProperty("positiveButtonId")
    private int mPositiveButtonId;
    @JsonProperty("negativeButtonText")
    private String mNegativeButtonText;
    @JsonProperty("negativeButtonId")
    private int mNegativeButtonId;
    /**
     * True by default, both for builder-made payloads and for JSON that leaves the key out, since
     * Jackson keeps the value the constructor set.
     */
    @JsonProperty("cancelable")
    private boolean mCancelable = true;

    /**
     * Private, so code outside this class goes through the Builder.
     */
    private AlertDialogPayload() {
    }

    /**
     * Example: a null title with a non-zero titleId yields resources.getString(titleId); with both
     * unset the result is null.
     */
    public String getTitleByResource(Resources resources) {
        return resolve(mTitle, mTitleId, resources);
    }

    public String getMessageByResource(Resources resources) {
        return resolve(mMessage, mMessageId, resources);
    }

    public String getPositiveButtonTextByResource(Resources resources) {
        return resolve(mPositiveButtonText, mPositiveButtonId, resources);
    }

    public String getNegativeButtonTextByResource(Resources resources) {
        return resolve(mNegativeButtonText, mNegativeButtonId, resources);
    }

    public boolean isCancelable() {
        return mCancelable;
    }

    /**
     * The text when set, else the string resource when set, else null.
     */
    private static String resolve(String text, int resId, Resources resources) {
        // Text wins even when an id is also set: message "Hi" together with a messageId still
        // returns "Hi".
        if (text != null) {
            return text;
        }
        // A null Resources yields null instead of throwing, so a caller without a context still
        // gets any text value.
        return resId != 0 && resources != null ? resources.getString(resId) : null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares exact runtime classes, so only two AlertDialogPayload instances of the same
        // class can be equal.
        if (o == null || getClass() != o.getClass()) return false;
        AlertDialogPayload that = (AlertDialogPayload) o;
        return mTitleId == that.mTitleId && mMessageId == that.mMessageId
                && mPositiveButtonId == that.mPositiveButtonId && mNegativeButtonId == that.mNegativeButtonId
                && mCancelable == that.mCancelable
                && Objects.equals(mTitle, that.mTitle) && Objects.equals(mMessage, that.mMessage)
                && Objects.equals(mPositiveButtonText, that.mPositiveButtonText)
                && Objects.equals(mNegativeButtonText, that.mNegativeButtonText);
    }

    @Override
    public int hashCode() {
        // Hashes the same nine fields that equals compares, which keeps equal payloads in the same
        // hash bucket.
        return Objects.hash(mTitle, mTitleId, mMessage, mMessageId, mPositiveButtonText, mPositiveButtonId,
                mNegativeButtonText, mNegativeButtonId, mCancelable);
    }

    @Override
    public String toString() {
        // Shows the text when it is set and otherwise the raw resource id, which mirrors the
        // precedence that resolve uses.
        return "AlertDialogPayload{title=" + (mTitle != null ? mTitle : mTitleId)
                + ", message=" + (mMessage != null ? mMessage : mMessageId)
                + ", positive=" + (mPositiveButtonText != null ? mPositiveButtonText : mPositiveButtonId)
                + ", negative=" + (mNegativeButtonText != null ? mNegativeButtonText : mNegativeButtonId)
                + ", cancelable=" + mCancelable + "}";
    }

    /**
     * Collects values in a private working payload and copies them out on build. One builder can
     * therefore make several independent payloads, and later setter calls do not alter payloads
     * already built.
     */
    public static class Builder {

        private final AlertDialogPayload mPayload = new AlertDialogPayload();

        public Builder setMessage(String message) {
            mPayload.mMessage = message;
            return this;
        }

        /**
         * The int overload sets the resource id and the String overload sets the text; when both
         * are given, the text takes precedence.
         */
        public Builder setMessage(int messageId) {
            return setMessageId(messageId);
        }

        /**
         * message, setMessage and setMessageId are aliases that all end in the same two fields.
         */
        public Builder message(String message) {
            return setMessage(message);
        }

        public Builder message(int messageId) {
            return setMessageId(messageId);
        }

        public Builder setMessageId(int messageId) {
            mPayload.mMessageId = messageId;
            return this;
        }

        public Builder setPositiveButtonId(int positiveButtonId) {
            mPayload.mPositiveButtonId = positiveButtonId;
            return this;
        }

        /**
         * Each of these names writes the positive button's resource id; they all end in
         * setPositiveButtonId.
         */
        public Builder setPositiveButton(int positiveButtonId) {
            return setPositiveButtonId(positiveButtonId);
        }

        public Builder setPositiveButtonText(int positiveButtonId) {
            return setPositiveButtonId(positiveButtonId);
        }

        public Builder positiveButton(int positiveButtonId) {
            return setPositiveButtonId(positiveButtonId);
        }

        public Builder setNegativeButtonId(int negativeButtonId) {
            mPayload.mNegativeButtonId = negativeButtonId;
            return this;
        }

        /**
         * Alias of setNegativeButtonId.
         */
        public Builder negativeButton(int negativeButtonId) {
            return setNegativeButtonId(negativeButtonId);
        }

        public Builder setCancelable(boolean cancelable) {
            mPayload.mCancelable = cancelable;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            return setCancelable(cancelable);
        }

        /**
         * Copies field by field into a fresh instance rather than handing out mPayload, which the
         * builder keeps changing.
         */
        public AlertDialogPayload build() {
            AlertDialogPayload payload = new AlertDialogPayload();
            payload.mTitle = mPayload.mTitle;
            payload.mTitleId = mPayload.mTitleId;
            payload.mMessage = mPayload.mMessage;
            payload.mMessageId = mPayload.mMessageId;
            payload.mPositiveButtonText = mPayload.mPositiveButtonText;
            payload.mPositiveButtonId = mPayload.mPositiveButtonId;
            payload.mNegativeButtonText = mPayload.mNegativeButtonText;
            payload.mNegativeButtonId = mPayload.mNegativeButtonId;
            payload.mCancelable = mPayload.mCancelable;
            return payload;
        }
    }
}
