package taurus;

import android.graphics.Bitmap;

/**
 * What a map fragment hands back when the user confirms a place: the map centre, its address and
 * a snapshot of the map. The constructor takes longitude before latitude.
 */
public class TaurusMap {

    private final double longitude;
    private final double latitude;
    private final String locationName;
    private final Bitmap snapshot;

    public TaurusMap(double longitude, double latitude, String locationName, Bitmap snapshot) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.locationName = locationName;
        this.snapshot = snapshot;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getLocationName() {
        return locationName;
    }

    public Bitmap getSnapshot() {
        return snapshot;
    }
}
