/*
 * Rebuilds a MarkerOptions from a Parcel by reading values in a fixed sequence and passing each to
 * a method on the new object. A Parcel carries no field names, so the sequence must match the
 * order in which the parcel was written.
 */
package overlay.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;

public class MarkerOptionsCreator implements Parcelable.Creator<MarkerOptions> {

    @Override
    public MarkerOptions createFromParcel(Parcel parcel) {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.K((LatLng)parcel.readParcelable(LatLng.class.getClassLoader()));
        markerOptions.S(parcel.readString());
        markerOptions.R(parcel.readString());

        float u = parcel.readFloat();
        float v = parcel.readFloat();
        markerOptions.d(u, v);

        int infoU = parcel.readInt();
        int infoV = parcel.readInt();
        markerOptions.O(infoU, infoV);
        // readBooleanArray throws if the parcel holds an array of a different length, so the
        // writer must have written exactly eight flags here.
        boolean[] arr = new boolean[8];
        parcel.readBooleanArray(arr);
        markerOptions.T(arr[0]);
        markerOptions.j(arr[1]);

        markerOptions.N(arr[2]);
        markerOptions.M(arr[3]);

        markerOptions.e(arr[4]);
        markerOptions.E(arr[5]);
        markerOptions.g(arr[6]);
        markerOptions.P(arr[7]);

        // This string is assigned straight to the public field l rather than passed through a
        // method.
        markerOptions.l = parcel.readString();
        markerOptions.J(parcel.readInt());
        markerOptions.D(parcel.readArrayList(BitmapDescriptor.class.getClassLoader()));
        markerOptions.U(parcel.readFloat());
        markerOptions.c(parcel.readFloat());
        markerOptions.i(parcel.readInt());
        markerOptions.L(parcel.readFloat());
        // Java evaluates arguments left to right, so the first of these two ints read from the
        // parcel goes to Q's first parameter.
        markerOptions.Q(parcel.readInt(), parcel.readInt());

        // 读取BitmapDescriptor，如果为null则跳过
        BitmapDescriptor icon = parcel.readParcelable(BitmapDescriptor.class.getClassLoader());
        // A null descriptor in the parcel leaves A uncalled, so the options keep whatever the
        // constructor gave them.
        if (icon != null) {
            markerOptions.A(icon);
        }
        return markerOptions;
    }

    @Override
    public MarkerOptions[] newArray(int i) {
        return new MarkerOptions[i];
    }
}
