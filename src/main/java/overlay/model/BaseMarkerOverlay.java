package overlay.model;

/**
 * Base class for marker overlays. It passes null to the BaseOverlay constructor, so subclasses
 * start without that value.
 */
public abstract class BaseMarkerOverlay extends BaseOverlay {

    protected BaseMarkerOverlay() {
        super(null);
    }


}
