// Stand-in for the AMap map SDK's model classes (not served here): a place on the map. writeToParcel
// writes in the order PoiCreator reads.
package com.amap.api.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class Poi implements Parcelable {
  public final String poiId;
  public final LatLng coordinate;
  public final String name;

  public Poi(String poiId, LatLng coordinate, String name) {
    this.poiId = poiId;
    this.coordinate = coordinate;
    this.name = name;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    parcel.writeString(poiId);
    parcel.writeParcelable(coordinate, flags);
    parcel.writeString(name);
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
