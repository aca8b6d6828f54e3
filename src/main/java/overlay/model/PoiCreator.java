/*
 * Rebuilds a Poi from a Parcel by reading its id string, a LatLng and a name string in that order,
 * then passing all three to the Poi constructor.
 */
package overlay.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;

public class PoiCreator implements Parcelable.Creator<Poi> {
    @Override
    public Poi createFromParcel(Parcel parcel) {
        String poiId = parcel.readString();
        LatLng latLng = parcel.readParcelable(LatLng.class.getClassLoader());
        String name = parcel.readString();
        return new Poi(poiId, latLng, name);
    }

    @Override
    public Poi[] newArray(int i) {
        return new Poi[i];
    }
}
