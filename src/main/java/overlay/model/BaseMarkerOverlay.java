package overlay.model;

/**
 * Base class for marker overlays. It passes null to the OverlayItem constructor, so subclasses
 * start without that value.
 */
public abstract class BaseMarkerOverlay extends OverlayItem {

    protected BaseMarkerOverlay() {
        super(null);
    }


}
