/*
 * Smooths two streams of location fixes by deciding, for each incoming fix, whether to pass it on
 * or to return the last kept fix instead. filterLocation checks AMapLocation fixes against a
 * previous GPS-type fix and rejects jumps that are too long for the reported speeds and
 * accuracies. filterApsLocation weighs model.a fixes by accuracy change, small moves and elapsed
 * time. Each filter keeps its own last fix and wall-clock timestamps in the public fields. When an
 * earlier model.a fix is kept, applyLocationType rewrites its type in place, using the
 * defaultLocationType that filterApsLocation copies from the incoming fix just before.
 */
package location.filter;

import android.text.TextUtils;

import com.amap.api.location.AMapLocation;

import i5.TimeWindowUtils;
import i5.LocationUtils;

public final class LocationFilter {
    /**
     * Wall-clock time of the previous filterLocation call with a valid fix, not the fix's own
     * time; it starts at zero, so the first call passes its fix through without storing it.
     */
    public long lastLocationTime;
    /**
     * Wall-clock time of the previous filterApsLocation call.
     */
    public long lastUpdateTime;
    public AMapLocation lastLocation = null;
    public com.autonavi.aps.amapapi.model.a lastApsLocation = null;
    /**
     * Set whenever filterApsLocation accepts a fix, except after a 30-second gap; used to allow a
     * 300 m accuracy loss only after 30 seconds.
     */
    public long lastApsAcceptTime = 0;
    /**
     * Zero means no switch is pending; otherwise it holds the wall-clock time when poor-accuracy
     * fixes started being held back.
     */
    public long pendingSwitchTime = 0;
    public boolean correctionEnabled = true;
    /**
     * Type given to a retained fix outside the correction window; copied from each fix that
     * reaches the accuracy checks.
     */
    public int defaultLocationType = 0;

    public final AMapLocation filterLocation(AMapLocation aMapLocation) {
        if (!LocationUtils.isValidLocation(aMapLocation)) {
            return aMapLocation;
        }
        // A gap of more than 5 seconds between calls passes the fix through and leaves
        // lastLocation unchanged, so the jump check compares only fixes from closely spaced calls.
        long sinceLastCall = LocationUtils.currentTimeMillis() - this.lastLocationTime;
        this.lastLocationTime = LocationUtils.currentTimeMillis();
        if (sinceLastCall > 5000) {
            return aMapLocation;
        }
        if (this.lastLocation == null) {
            this.lastLocation = aMapLocation;
            return aMapLocation;
        } else if (1 != this.lastLocation.getLocationType() && !"gps".equalsIgnoreCase(this.lastLocation.getProvider())) {
            this.lastLocation = aMapLocation;
            return aMapLocation;
        } else if (this.lastLocation.getLatitude() == aMapLocation.getLatitude() && this.lastLocation.getLongitude() == aMapLocation.getLongitude()) {
            this.lastLocation = aMapLocation;
            return aMapLocation;
        } else {
            long timeApart = Math.abs(aMapLocation.getTime() - this.lastLocation.getTime());
            if (30000 < timeApart) {
                this.lastLocation = aMapLocation;
                return aMapLocation;
            }
            // Average of the two speeds times the elapsed seconds gives metres. Example: speeds 10
            // and 20, timeApart 4000 ms gives 30*4000/2000 = 60 m. With accuracies 20 and 30, the limit
            // is 100 + 60 + 3000 = 3160 m.
            float travelled = ((this.lastLocation.getSpeed() + aMapLocation.getSpeed()) * ((float) timeApart)) / 2000.0f;
            // Reject a jump farther than speed, accuracy and a fixed margin can explain
            if (LocationUtils.distance(aMapLocation, this.lastLocation) > ((this.lastLocation.getAccuracy() + aMapLocation.getAccuracy()) * 2.0f) + travelled + 3000.0f) {
                // The rejected fix is not stored, so the next fix is compared against the same
                // kept fix.
                return this.lastLocation;
            }
            this.lastLocation = aMapLocation;
            return aMapLocation;
        }
    }

    public final com.autonavi.aps.amapapi.model.a filterApsLocation(com.autonavi.aps.amapapi.model.a aps) {
        // After more than 30 seconds without a call, the new fix replaces the stored one with no
        // checks.
        if (LocationUtils.currentTimeMillis() - this.lastUpdateTime > 30000) {
            this.lastApsLocation = aps;
            this.lastUpdateTime = LocationUtils.currentTimeMillis();
            return this.lastApsLocation;
        }
        this.lastUpdateTime = LocationUtils.currentTimeMillis();
        if (!LocationUtils.isValid(this.lastApsLocation) || !LocationUtils.isValid(aps)) {
            this.lastApsAcceptTime = LocationUtils.currentTimeMillis();
            this.lastApsLocation = aps;
            return aps;
        } else if (aps.getTime() == this.lastApsLocation.getTime() && aps.getAccuracy() < 300.0f) {
            return aps;
        } else {
            if ("gps".equals(aps.getProvider())) {
                this.lastApsAcceptTime = LocationUtils.currentTimeMillis();
                this.lastApsLocation = aps;
                return aps;
            } else if (aps.c() != this.lastApsLocation.c()) {
                this.lastApsAcceptTime = LocationUtils.currentTimeMillis();
                this.lastApsLocation = aps;
                return aps;
            } else if (aps.getBuildingId() != null && !aps.getBuildingId().equals(this.lastApsLocation.getBuildingId()) && !TextUtils.isEmpty(aps.getBuildingId())) {
                this.lastApsAcceptTime = LocationUtils.currentTimeMillis();
                this.lastApsLocation = aps;
                return aps;
            } else {
                // Set before any retained fix is retyped below, so applyLocationType uses the
                // incoming fix's type.
                this.defaultLocationType = aps.getLocationType();
                float distance = LocationUtils.distance(aps, this.lastApsLocation);
                float lastAccuracy = this.lastApsLocation.getAccuracy();
                float newAccuracy = aps.getAccuracy();
                float accuracyDelta = newAccuracy - lastAccuracy;
                long currentTimeMillis = LocationUtils.currentTimeMillis();
                long sinceLastAccept = currentTimeMillis - this.lastApsAcceptTime;
                // Accuracies of 100 or less count as good and those above 299 as poor; a move from
                // good to poor, or staying poor, skips this block and takes the pending-switch
                // path.
                boolean degradedFromGood = lastAccuracy <= 100.0f && newAccuracy > 299.0f;
                if (!degradedFromGood && (!(lastAccuracy > 299.0f) || !(newAccuracy > 299.0f))) {
                    if (newAccuracy < 100.0f && lastAccuracy > 299.0f) {
                        this.lastApsAcceptTime = currentTimeMillis;
                        this.lastApsLocation = aps;
                        this.pendingSwitchTime = 0L;
                        return aps;
                    }
                    if (newAccuracy <= 299.0f) {
                        this.pendingSwitchTime = 0L;
                    }
                    // Moves between 0.1 and 10 m keep the stored fix unless accuracy improved by
                    // more than 300 m and at least halved. Example: stored 500 m and new 150 m
                    // give a delta of -350 and a ratio of 3.3, so the new fix is accepted.
                    if (distance < 10.0f && distance > 0.1d && newAccuracy > 5.0f) {
                        if (accuracyDelta >= -300.0f) {
                            this.lastApsLocation = applyLocationType(this.lastApsLocation);
                            return this.lastApsLocation;
                        } else if (lastAccuracy / newAccuracy >= 2.0f) {
                            this.lastApsAcceptTime = currentTimeMillis;
                            this.lastApsLocation = aps;
                            return aps;
                        } else {
                            this.lastApsLocation = applyLocationType(this.lastApsLocation);
                            return this.lastApsLocation;
                        }
                    } else if (accuracyDelta >= 300.0f) {
                        if (sinceLastAccept >= 30000) {
                            this.lastApsAcceptTime = LocationUtils.currentTimeMillis();
                            this.lastApsLocation = aps;
                            return aps;
                        }
                        this.lastApsLocation = applyLocationType(this.lastApsLocation);
                        return this.lastApsLocation;
                    } else {
                        this.lastApsAcceptTime = LocationUtils.currentTimeMillis();
                        this.lastApsLocation = aps;
                        return aps;
                    }
                }
                // Poor accuracy: keep the previous fix until it has persisted for 30 seconds
                if (this.pendingSwitchTime == 0) {
                    this.pendingSwitchTime = currentTimeMillis;
                } else if (currentTimeMillis - this.pendingSwitchTime > 30000) {
                    this.lastApsAcceptTime = currentTimeMillis;
                    this.lastApsLocation = aps;
                    this.pendingSwitchTime = 0L;
                    return aps;
                }
                this.lastApsLocation = applyLocationType(this.lastApsLocation);
                return this.lastApsLocation;
            }
        }
    }

    /**
     * Leaves lastUpdateTime, defaultLocationType and correctionEnabled unchanged.
     */
    public final void reset() {
        this.lastApsLocation = null;
        this.lastApsAcceptTime = 0L;
        this.pendingSwitchTime = 0L;
        this.lastLocation = null;
        this.lastLocationTime = 0L;
    }

    public final void setCorrectionEnabled(boolean enabled) {
        this.correctionEnabled = enabled;
    }

    /**
     * Changes the given fix in place and returns it. With correction disabled or outside the
     * TimeWindowUtils window, the type becomes defaultLocationType; inside the window, types 5 and
     * 6 become 4.
     */
    public final com.autonavi.aps.amapapi.model.a applyLocationType(com.autonavi.aps.amapapi.model.a apsLocation) {
        if (!LocationUtils.isValid(apsLocation)) {
            return apsLocation;
        }
        boolean withinWindow = this.correctionEnabled && TimeWindowUtils.isWithinWindow(apsLocation.getTime());
        if (!withinWindow) {
            apsLocation.setLocationType(this.defaultLocationType);
            return apsLocation;
        }
        if (apsLocation.getLocationType() != 5 && apsLocation.getLocationType() != 6) {
            return apsLocation;
        }
        apsLocation.setLocationType(4);
        return apsLocation;
    }
}
