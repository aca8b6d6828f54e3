package overlay.model;

import com.amap.api.maps.model.LatLng;

/**
 * An overlay on the map, known by its id; what it shows comes from the subclass.
 */
public abstract class OverlayItem {
    public final String id;

    protected OverlayItem(String id) {
        this.id = id;
    }

    public abstract String getId();

    public abstract LatLng getPosition();

    public abstract boolean isVisible();

    public abstract String getTitle();

    public abstract String getSnippet();
}
