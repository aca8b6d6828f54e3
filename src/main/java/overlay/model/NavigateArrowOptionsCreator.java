/*
 * Rebuilds NavigateArrowOptions from a Parcel. It reads all values first, in the writer's order,
 * and then applies them to the new options, except the trailing string.
 */
package overlay.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.NavigateArrowOptions;

import java.util.ArrayList;

public class NavigateArrowOptionsCreator implements Parcelable.Creator<NavigateArrowOptions> {
    @Override
    public NavigateArrowOptions createFromParcel(Parcel parcel) {
        NavigateArrowOptions navigateArrowOptions = new NavigateArrowOptions();
        ArrayList<LatLng> points = new ArrayList<>();
        // Entries are created through LatLng.CREATOR and appended to the fresh list, so an empty
        // written list gives empty points.
        parcel.readTypedList(points, LatLng.CREATOR);
        float width = parcel.readFloat();
        int color = parcel.readInt();
        int sideColor = parcel.readInt();
        float zIndex = parcel.readFloat();
        // Each flag is stored as one byte; only 1 counts as true, and any other byte value reads
        // as false.
        boolean visible = parcel.readByte() == 1;
        boolean isUseGradient = parcel.readByte() == 1;
        navigateArrowOptions.b(points);
        navigateArrowOptions.h(width);
        navigateArrowOptions.f(color);
        navigateArrowOptions.e(sideColor);
        navigateArrowOptions.i(zIndex);
        navigateArrowOptions.g(visible);
        // This string is read after both flag bytes, so it must follow them in the parcel even
        // though it is applied between g and d.
        navigateArrowOptions.i = parcel.readString();
        navigateArrowOptions.d(isUseGradient);
        return navigateArrowOptions;
    }

    @Override
    public NavigateArrowOptions[] newArray(int i) {
        return new NavigateArrowOptions[i];
    }
}
