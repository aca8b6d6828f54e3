/*
 * Rebuilds TextOptions from a Parcel in the writer's order: an id string, a position bundle, text,
 * style, size, colors, two ints, rotation, z-index, a gradient flag and a trailing bundle. Each
 * value is applied right after it is read.
 */
package overlay.model;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.TextOptions;

public class TextOptionsCreator implements Parcelable.Creator<TextOptions> {
    @Override
    public TextOptions createFromParcel(Parcel parcel) {
        TextOptions textOptions = new TextOptions();
        textOptions.a = parcel.readString();
        // The position travels as a Bundle under the keys "lat" and "lng"; getDouble returns 0.0
        // for a missing key.
        Bundle bundle = parcel.readBundle();
        LatLng latLng = new LatLng(bundle.getDouble("lat"), bundle.getDouble("lng"));
        textOptions.f(latLng);
        String text = parcel.readString();
        textOptions.i(text);
        int style = parcel.readInt();
        // Only the style int is carried, so the typeface is rebuilt with defaultFromStyle rather
        // than restored as the original font.
        Typeface typeface = Typeface.defaultFromStyle(style);
        textOptions.j(typeface);
        float fontSize = parcel.readFloat();
        textOptions.g(fontSize);
        int fontColor = parcel.readInt();
        int backgroundColor = parcel.readInt();
        // Both ints are read before the call, font color first, and passed together to a.
        textOptions.a(fontColor, backgroundColor);
        int pointX = parcel.readInt();
        textOptions.b(pointX);
        int pointY = parcel.readInt();
        textOptions.d(pointY);
        int rotate = parcel.readInt();
        textOptions.e(rotate);
        float zIndex = parcel.readFloat();
        textOptions.l(zIndex);
        boolean isUseGradient = parcel.readByte() == 1;
        textOptions.k(isUseGradient);
        // The trailing bundle is read inside a try, so a missing or unreadable bundle leaves the
        // options without it instead of failing the whole read. A null "obj" entry skips h.
        try {
            Bundle parcelDataBundle = parcel.readBundle();
            Parcelable parcelable = parcelDataBundle.getParcelable("obj");
            if (parcelable != null) {
                textOptions.h(parcelable);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return textOptions;
    }

    @Override
    public TextOptions[] newArray(int i) {
        return new TextOptions[i];
    }
}
