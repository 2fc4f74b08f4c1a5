// Stand-in for com.google.android.gms.maps.model.CircleOptions (Google Maps SDK), under the name the app uses.
package mapmodel;

import android.graphics.Color;

import com.google.android.gms.maps.model.LatLng;

/**
 * What a new circle looks like, for maps.MapController.addCircle. Each setter returns this. The
 * defaults are the Google map's: a black outline and no fill.
 */
public class CircleOptionsBuilder {
    private LatLng center;
    private double radius;
    private int strokeColor = Color.BLACK;
    private int fillColor = Color.TRANSPARENT;

    public CircleOptionsBuilder center(LatLng center) {
        this.center = center;
        return this;
    }

    /** The radius on the ground, in metres. */
    public CircleOptionsBuilder radius(double radius) {
        this.radius = radius;
        return this;
    }

    /** The outline colour, as ARGB. */
    public CircleOptionsBuilder strokeColor(int color) {
        this.strokeColor = color;
        return this;
    }

    /** The inside colour, as ARGB. */
    public CircleOptionsBuilder fillColor(int color) {
        this.fillColor = color;
        return this;
    }

    public LatLng getCenter() {
        return center;
    }

    public double getRadius() {
        return radius;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public int getFillColor() {
        return fillColor;
    }
}
