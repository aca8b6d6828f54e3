/*
 * Wraps one map marker, identified by the id passed to OverlayItem, around a MarkerOptions object
 * that holds its state. Each setter changes options and then calls updateOverlay. updateOverlay
 * pushes the whole options object to the OverlayHost when options.m() is non-null (hasIcon), and
 * to the MapDelegate otherwise; info-window and removal calls follow the same split. Map and host
 * are held through weak references, so every route checks for a cleared reference and does nothing
 * then. Most methods catch Throwable and print it, returning null, false or 0 instead of failing.
 */
package overlay.model;

import android.text.TextUtils;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import delegate.MapDelegate;
import delegate.OverlayHost;
import geometry.LatLngPoint;

public final class MarkerOverlay extends OverlayItem {

    /**
     * Set only at the end of destroy, once the marker was removed without an exception.
     */
    public boolean removed = false;
    public WeakReference<MapDelegate> mapRef;
    public WeakReference<OverlayHost> hostRef;

    public MarkerOptions options;
    /**
     * Reused buffer that the projection writes into on each perspective call to getPosition.
     */
    public LatLngPoint pointBuffer = new LatLngPoint();
    /**
     * getPosition returns this object instead of a new LatLng when its a and b fields equal the
     * projected y and x.
     */
    public LatLng lastPosition = null;
    /**
     * When true and the marker is not in perspective mode, getPosition asks the map for the
     * position before falling back to options.
     */
    public boolean useRemotePosition = false;
    public boolean clickable = true;
    /**
     * Visibility reported by isVisible only while options is null.
     */
    public boolean visibleFallback = true;

    /**
     * Only weak references are kept, so this overlay does not keep the map or host alive.
     */
    public MarkerOverlay(MapDelegate map, OverlayHost overlayHost, MarkerOptions options, String id) {
        super(id);
        this.mapRef = new WeakReference<>(map);
        this.hostRef = new WeakReference<>(overlayHost);
        this.options = options;
    }

    public final float getZIndex() {
        MarkerOptions o = options;
        return o != null ? o.z() : 0;
    }

    /**
     * Hides the marker's info window through host or map, chosen by hasIcon. It does not remove
     * the marker; destroy does that after calling this.
     */
    public final void removeOverlay() {
        try {
            if (hasIcon()) {
                OverlayHost hostService = hostRef.get();
                if (!TextUtils.isEmpty(id) && hostService != null) {
                    hostService.hideInfoWindow(id);
                }
            } else {
                MapDelegate map = mapRef.get();
                if (!TextUtils.isEmpty(id) && map != null) {
                    map.hideInfoWindow(id);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * A null icon is ignored, so the current icon cannot be cleared through this method.
     */
    public final void setIcon(final BitmapDescriptor icon) {
        if (icon != null) {
            try {
                MarkerOptions o = options;
                if (o != null) {
                    o.A(icon);
                    updateOverlay();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public final void setZIndex(float zIndex) {
        MarkerOptions o = options;
        if (o != null) {
            o.U(zIndex);
            updateOverlay();
        }
    }

    /**
     * There are three sources, tried in order. Perspective markers are projected from options.u()
     * and options.v() through the map's projection. Otherwise useRemotePosition may fetch the
     * position from the map. Otherwise options.s() is returned. A cleared map reference in the
     * perspective branch throws inside the try and yields null.
     */
    @Override
    public final LatLng getPosition() {
        try {
            if (options != null) {
                if (isPerspective()) {
                    // Convert the marker's geo point into latitude/longitude
                    MapDelegate map = mapRef.get();
                    map.getProjection().fromGeoPoint(options.u(), options.v(), pointBuffer);
                    if (lastPosition != null && lastPosition.a == pointBuffer.y && lastPosition.b == pointBuffer.x) {
                        return lastPosition;
                    } else {
                        // pointBuffer.y is passed first, so y becomes the latitude and x the
                        // longitude.
                        LatLng ll = new LatLng(pointBuffer.y, pointBuffer.x);
                        return ll;
                    }
                }
                if (useRemotePosition) {
                    // A null result, whether because the map is gone, the id is empty or the call
                    // failed, falls through to options.s().
                    Object r = callMapMethod("getPosition", null);
                    if (r != null) {
                        return (LatLng) r;
                    }
                }

                return options.s();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public final boolean isVisible() {
        if (options != null) {
            return options.G();
        }
        return visibleFallback;
    }

    /**
     * Null is accepted. Later getters then return their defaults, and updateOverlay passes the
     * null options to the map, since hasIcon is false.
     */
    public final void setOptions(MarkerOptions options) {
        this.options = options;
        updateOverlay();
    }

    public final void setPosition(LatLng latLng) {
        try {
            MarkerOptions o = options;
            if (o != null) {
                o.K(latLng);
                updateOverlay();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final float getRotateAngle() {
        return options != null ? options.k() : 0f;
    }

    public final void setAnchor(final float u, final float v) {
        try {
            MarkerOptions o = options;
            if (o != null) {
                o.d(u, v);
                updateOverlay();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public final String getTitle() {
        try {
            if (options != null) {
                return options.w();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public final String getId() {
        try {
            return id;
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public final String getSnippet() {
        try {
            if (options != null) {
                return options.x();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return null;
    }

    public final void setAlpha(final float alpha) {
        try {
            MarkerOptions o = options;
            if (o != null) {
                o.L(alpha);
                updateOverlay();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final void setVisible(boolean visible) {
        try {
            MarkerOptions o = options;
            if (o != null) {
                o.T(visible);
                updateOverlay();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final float getAlpha() {
        MarkerOptions o = options;
        return o != null ? o.l() : 0;
    }

    public final void setFlat(boolean flat) {
        try {
            MarkerOptions o = options;
            if (o != null) {
                o.M(flat);
                updateOverlay();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Two overlays are equal only when both their options and their ids are equal. An overlay with
     * null options equals nothing, not even itself. A null id throws inside the try and also gives
     * false.
     */
    @Override
    public final boolean equals(Object object) {
        if (object != null && object instanceof MarkerOverlay) {
            try {
                MarkerOptions o = options;
                if (o != null) {
                    return o.equals(((MarkerOverlay) object).options)
                            && id.equals(((MarkerOverlay) object).id);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * With null options the dereference throws and is caught, so null is returned.
     */
    public final ArrayList getIcons() {
        try {
            return this.options.n();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return null;
    }

    public final MarkerOptions getOptions() {
        return this.options != null ? this.options : null;
    }

    public final boolean isFlat() {
        try {
            if (options != null) {
                return options.I();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }


        return false;
    }

    /**
     * Every setter funnels here. Failures are swallowed without logging, so a failed push leaves
     * options changed locally but not on the map.
     */
    public final void updateOverlay() {
        try {
            if (hasIcon()) {
                OverlayHost hostService = hostRef.get();
                if (!TextUtils.isEmpty(id) && hostService != null) {
                    hostService.updateMarkerOptions(id, options);
                }
            } else {
                MapDelegate map = mapRef.get();
                if (!TextUtils.isEmpty(id) && map != null) {
                    map.updateMarkerOptions(id, options);
                }
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Returns null when the id is empty, the map reference is cleared, or the call throws; callers
     * treat null as no answer.
     */
    public final Object callMapMethod(String mt, Object[] data) {
        try {
            MapDelegate map = mapRef.get();
            if (!TextUtils.isEmpty(id) && map != null) {
                return map.callOverlayMethod(id, mt, data);
            }
        } catch (Throwable e) {
        }
        return null;
    }

    public final boolean isDraggable() {
        MarkerOptions o = options;
        return o != null && o.F();
    }

    public final boolean hasIcon() {
        return options != null && options.m() != null;
    }

    /**
     * Only a Boolean result from the map counts; a null or any other result reads as false.
     */
    public final boolean isInfoWindowShown() {
        if (hasIcon()) {
            OverlayHost hostService = hostRef.get();
            if (!TextUtils.isEmpty(id) && hostService != null) {
                return hostService.isInfoWindowShown(id);
            }
        } else {
            MapDelegate map = mapRef.get();
            if (!TextUtils.isEmpty(id) && map != null) {
                Object r = callMapMethod("isInfoWindowShown", null);
                if (r instanceof Boolean) {
                    return (Boolean) r;
                }
            }
        }
        return false;
    }

    /**
     * Order matters: the info window is hidden while the marker still exists, then the marker is
     * removed from host or map. removeMarker is called without the empty-id check the other routes
     * make.
     */
    public final void destroy() {
        try {
            if (isInfoWindowShown()) {
                removeOverlay();
            }
            if (hasIcon()) {
                OverlayHost hostService = hostRef.get();
                if (hostService != null) {
                    hostService.removeMarker(id);
                }
            } else {
                MapDelegate map = mapRef.get();
                if (map != null) {
                    map.removeMarker(id);
                }
            }
            removed = true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Selects the projection branch in getPosition.
     */
    public final boolean isPerspective() {
        return options != null && options.H();
    }

    /**
     * Combines id and options with the usual 31 multiplier, so equal overlays hash equally. For
     * example, a null id contributes 0, giving 31*(31*1+0)+options.hashCode() =
     * 961+options.hashCode(). With null options it falls back to OverlayItem's hashCode.
     */
    @Override
    public final int hashCode() {
        if (options != null) {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((id == null) ? 0 : id.hashCode());
            result = prime * result + (options.hashCode());
            return result;
        } else {
            return super.hashCode();
        }
    }
}
