/*
 * Extends the osmdroid GeoPoint with a text label that survives cloning and Parcel round trips:
 * writeToParcel appends the label after the parent's fields, and CREATOR rebuilds points through
 * the private Parcel constructor.
 */
package app.geo;

import android.os.Parcel;
import android.os.Parcelable;

import org.osmdroid.util.GeoPoint;

public class LabeledGeoPoint extends GeoPoint {

    String label;

    @Override
    public LabeledGeoPoint clone() {
        // Copies latitude, longitude, altitude and label into a new LabeledGeoPoint.
        LabeledGeoPoint labeledGeoPoint = new LabeledGeoPoint(getLatitude() , getLongitude() ,
                getAltitude(), label);
        return labeledGeoPoint;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        // The label is written last, so it must be read last.
        out.writeString(label);
    }

    public static final Parcelable.Creator<LabeledGeoPoint> CREATOR =
            new Parcelable.Creator<LabeledGeoPoint>() {
                public LabeledGeoPoint createFromParcel(Parcel in) {
                    return new LabeledGeoPoint(in);
                }

                public LabeledGeoPoint[] newArray(int size) {
                    return new LabeledGeoPoint[size];
                }
            };

    public LabeledGeoPoint(double lat, double lon, double alt, String label) {
        super(lat, lon, alt);
        this.label = label;
    }

    public LabeledGeoPoint(double lat, double lon, String label) {
        super(lat, lon);
        this.label = label;
    }


    private LabeledGeoPoint(Parcel in) {
        // Reads three doubles as latitude, longitude and altitude, then the trailing label.
        super(in.readDouble(),in.readDouble(), in.readDouble());
        setLabel(in.readString());
    }

}
