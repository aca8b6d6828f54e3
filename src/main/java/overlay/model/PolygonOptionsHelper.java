package overlay.model;

import com.amap.api.maps.model.PolygonOptions;

public abstract class PolygonOptionsHelper {
    /**
     * The polygon's join type for its stored number; an unknown number gives BEVEL, the default.
     */
    public static PolygonOptions.LineJoinType fromValue(int value) {
        for (PolygonOptions.LineJoinType type : PolygonOptions.LineJoinType.values()) {
            if (type.value == value) {
                return type;
            }
        }
        return PolygonOptions.LineJoinType.BEVEL;
    }
}
