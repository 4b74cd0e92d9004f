/*
 * Carries the link's Uri between screens and reads its query parameters on demand rather than
 * parsing them up front. The parcel holds only the Uri, so writeToParcel and the parcel
 * constructor must stay in step.
 */
package via.rider.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A link that opens the rider's sign-up details (rider_signup_details); its query parameters carry
 * the details to fill in. Passed between screens as a Parcelable extra.
 */
public class ProfileDeeplink implements Parcelable {

    @NonNull
    private final Uri mUri;

    public ProfileDeeplink(@NonNull Uri uri) {
        mUri = uri;
    }

    /**
     * A missing Uri in the parcel becomes Uri.EMPTY, keeping mUri non-null.
     */
    protected ProfileDeeplink(Parcel in) {
        Uri uri = in.readParcelable(Uri.class.getClassLoader());
        mUri = uri != null ? uri : Uri.EMPTY;
    }

    @NonNull
    public Uri getUri() {
        return mUri;
    }

    /**
     * The value of a query parameter of the link; null when absent or the link is not
     * hierarchical.
     */
    @Nullable
    public String getParameter(@NonNull String name) {
        // Uri.getQueryParameter throws on opaque links such as mailto:, hence the check.
        return mUri.isHierarchical() ? mUri.getQueryParameter(name) : null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mUri, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android builds instances from parcels through this static field.
     */
    public static final Creator<ProfileDeeplink> CREATOR = new Creator<ProfileDeeplink>() {
        @Override
        public ProfileDeeplink createFromParcel(Parcel in) {
            return new ProfileDeeplink(in);
        }

        @Override
        public ProfileDeeplink[] newArray(int size) {
            return new ProfileDeeplink[size];
        }
    };
}
