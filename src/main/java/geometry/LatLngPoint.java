package geometry;

/**
 * A point as x (longitude) and y (latitude), filled in place.
 */
public class LatLngPoint {
    public double x;
    public double y;
}
