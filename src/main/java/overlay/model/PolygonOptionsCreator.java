/*
 * Rebuilds PolygonOptions from a Parcel in the writer's order: the point list, stroke and fill
 * values, z-index, visibility, a string, an attribute list, a type int and a gradient flag. Most
 * values are read first and then applied, so any change to the order must be mirrored in the
 * writer.
 */
package overlay.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.List;

public class PolygonOptionsCreator implements Parcelable.Creator<PolygonOptions> {

    @Override
    public PolygonOptions createFromParcel(Parcel parcel) {
        PolygonOptions polygonOptions = new PolygonOptions();
        List<LatLng> points = new ArrayList<>();
        parcel.readTypedList(points, LatLng.CREATOR);
        float strokeWidth = parcel.readFloat();
        int strokeColor = parcel.readInt();
        int fillColor = parcel.readInt();
        float zIndex = parcel.readFloat();
        // Only a byte of exactly 1 gives true.
        boolean visible = parcel.readByte() == 1;
        // c takes an array, so the list is copied element by element; an empty list yields an
        // empty array.
        LatLng[] pointArray = new LatLng[points.size()];
        for (int i = 0; i < points.size(); i++) {
            pointArray[i] = points.get(i);
        }
        polygonOptions.c(pointArray);
        polygonOptions.j(strokeWidth);
        polygonOptions.i(strokeColor);
        polygonOptions.f(fillColor);
        polygonOptions.m(zIndex);
        polygonOptions.l(visible);
        // The string goes straight into the public field i.
        polygonOptions.i = parcel.readString();
        List<OverlayAttribute> attributes = new ArrayList<>();
        // readList uses OverlayAttribute's class loader to rebuild each element it finds in the
        // parcel.
        parcel.readList(attributes, OverlayAttribute.class.getClassLoader());
        polygonOptions.d(attributes);
        int type = parcel.readInt();
        // The raw int is mapped through PolygonOptionsHelper.fromValue before reaching h.
        polygonOptions.h(PolygonOptionsHelper.fromValue(type));
        boolean isUseGradient = parcel.readByte() == 1;
        polygonOptions.k(isUseGradient);
        return polygonOptions;
    }

    @Override
    public PolygonOptions[] newArray(int i) {
        return new PolygonOptions[i];
    }
}
