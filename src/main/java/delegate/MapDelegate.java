package delegate;

import com.amap.api.maps.model.MarkerOptions;

import geometry.LatLngPoint;

/**
 * The map that draws the overlays, handed in by the library's caller.
 */
public interface MapDelegate {
    void hideInfoWindow(String id);

    void updateMarkerOptions(String id, MarkerOptions options);

    void removeMarker(String id);

    /** Calls a method of the overlay with that id on the map side and returns its answer. */
    Object callOverlayMethod(String id, String method, Object[] data);

    Projection getProjection();

    interface Projection {
        /** Writes the geo point (x, y) as longitude (x) and latitude (y) into out. */
        void fromGeoPoint(int x, int y, LatLngPoint out);
    }
}
