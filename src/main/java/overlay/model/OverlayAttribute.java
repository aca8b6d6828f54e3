/*
 * Holds a fixed name and value pair of strings that can be written to an Android Parcel and
 * rebuilt from one through CREATOR.
 */
package overlay.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One named attribute of an overlay, such as a polygon's; travels in the polygon's parcel.
 */
public class OverlayAttribute implements Parcelable {
    public final String name;
    public final String value;

    public OverlayAttribute(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The name is written before the value, and createFromParcel reads in that same order;
        // reversing either side would swap the two fields.
        parcel.writeString(name);
        parcel.writeString(value);
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcel holds no file descriptors.
        return 0;
    }

    public static final Creator<OverlayAttribute> CREATOR = new Creator<OverlayAttribute>() {
        @Override
        public OverlayAttribute createFromParcel(Parcel parcel) {
            return new OverlayAttribute(parcel.readString(), parcel.readString());
        }

        @Override
        public OverlayAttribute[] newArray(int size) {
            return new OverlayAttribute[size];
        }
    };
}
