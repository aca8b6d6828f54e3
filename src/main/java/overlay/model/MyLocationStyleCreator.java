/*
 * Rebuilds a MyLocationStyle from a Parcel by reading values in a fixed order and passing each to
 * a method on the new object. The reads must match the writer's order and types exactly.
 */
package overlay.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.MyLocationStyle;

public class MyLocationStyleCreator implements Parcelable.Creator<MyLocationStyle> {

    @Override
    public MyLocationStyle createFromParcel(Parcel parcel) {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.k((BitmapDescriptor)parcel.readParcelable(BitmapDescriptor.class.getClassLoader()));
        // Arguments are evaluated left to right, so the first float read goes to a's first
        // parameter.
        myLocationStyle.a(parcel.readFloat(), parcel.readFloat());
        myLocationStyle.m(parcel.readInt());
        myLocationStyle.p(parcel.readInt());
        myLocationStyle.s(parcel.readFloat());
        myLocationStyle.l(parcel.readInt());
        // This must be a long in the parcel; reading it as an int would shift every later value.
        myLocationStyle.i(parcel.readLong());
        myLocationStyle.n(parcel.readInt());
        // readBooleanArray throws unless the written array also had exactly one element.
        boolean[] arr = new boolean[1];
        parcel.readBooleanArray(arr);
        myLocationStyle.o(arr[0]);
        return myLocationStyle;
    }

    @Override
    public MyLocationStyle[] newArray(int i) {
        return new MyLocationStyle[i];
    }
}
