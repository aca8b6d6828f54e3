package delegate;

import com.amap.api.maps.model.MarkerOptions;

/**
 * Draws the markers that have an icon, handed in by the library's caller.
 */
public interface OverlayHost {
    void hideInfoWindow(String id);

    void updateMarkerOptions(String id, MarkerOptions options);

    boolean isInfoWindowShown(String id);

    void removeMarker(String id);
}
