/*
 * Stand-in for the AMap map SDK (com.amap.api.maps): the map of a map view. A map is a device: there
 * is no map renderer here, so this map draws no tiles, markers or circles; only a marker's info window
 * (the view the app's adapter builds) is shown over the map view at the marker. It keeps in memory
 * what the app hands it (the camera position, markers, circles, listeners, settings) and answers from
 * that state.
 */
package com.amap.api.maps;

import android.graphics.Bitmap;
import android.location.Location;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

public class AMap {

    /** Builds the window shown over a marker: the whole window, or only its contents. */
    public interface InfoWindowAdapter {
        /** The whole window; null keeps the default frame around getInfoContents. */
        View getInfoWindow(Marker marker);

        /** The contents of the default frame. */
        View getInfoContents(Marker marker);
    }

    /** Told while the camera moves and once it stops. */
    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    /** Told when a capture of the map is ready; status 1 means success, 0 failure. */
    public interface OnMapScreenShotListener {
        void onMapScreenShot(Bitmap bitmap);

        void onMapScreenShot(Bitmap bitmap, int status);
    }

    /** Told of touches on the map. */
    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    /** Told of taps on the map away from markers. */
    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    /** Told of taps on a marker; true when the tap was handled. */
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final MapView mapView;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Circle> circles = new ArrayList<>();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(39.915085, 116.368324), 10f, 0f, 0f);
    private InfoWindowAdapter infoWindowAdapter;
    private OnCameraChangeListener cameraChangeListener;
    private OnMapTouchListener mapTouchListener;
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;
    private LocationSource locationSource;
    private MyLocationStyle myLocationStyle;
    private boolean myLocationEnabled;
    private int myLocationType = 1;
    private int mapType = 1;
    private Location myLocation;
    private boolean located;

    private final LocationSource.OnLocationChangedListener myLocationListener = new LocationSource.OnLocationChangedListener() {
        @Override
        public void onLocationChanged(Location location) {
            myLocation = location;
            // The my-location layer locates: unless it only shows the place (type 0), the camera
            // goes to a good fix, the first one (type 1) or each one (following types).
            boolean good = location != null && !(location instanceof com.amap.api.location.AMapLocation
                    && ((com.amap.api.location.AMapLocation) location).getErrorCode() != 0);
            if (good && myLocationType != 0 && (myLocationType != 1 || !located)) {
                located = true;
                moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
            }
        }
    };

    AMap(MapView mapView) {
        this.mapView = mapView;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        this.infoWindowAdapter = adapter;
    }

    public InfoWindowAdapter getInfoWindowAdapter() {
        return infoWindowAdapter;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public int getMapType() {
        return mapType;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    /** Moves the camera at once and tells the camera listener that it moved and stopped. */
    public void moveCamera(CameraUpdate update) {
        if (update == null) {
            return;
        }
        cameraPosition = update.apply(cameraPosition, mapView == null ? 0 : mapView.getWidth(),
                mapView == null ? 0 : mapView.getHeight());
        if (mapView != null) {
            // the shown info window follows its marker
            mapView.requestLayout();
        }
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(cameraPosition);
            cameraChangeListener.onCameraChangeFinish(cameraPosition);
        }
    }

    /** Nothing is drawn, so an animated move ends where moveCamera would. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        this.cameraChangeListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        this.mapTouchListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        this.mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.markerClickListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options == null ? new MarkerOptions() : options);
        markers.add(marker);
        return marker;
    }

    public List<Marker> getMapScreenMarkers() {
        return new ArrayList<>(markers);
    }

    public void removeMarker(Marker marker) {
        markers.remove(marker);
        infoWindowChanged(marker);
    }

    /**
     * The renderer's part, told by a marker when its info window is shown or hidden: the map view
     * shows the adapter's window for it (the whole window, else its contents), one at a time.
     */
    public void infoWindowChanged(Marker marker) {
        if (mapView == null) {
            return;
        }
        if (marker.isInfoWindowShown() && infoWindowAdapter != null) {
            View window = infoWindowAdapter.getInfoWindow(marker);
            mapView.showInfoWindow(marker, window != null ? window : infoWindowAdapter.getInfoContents(marker));
        } else if (mapView.windowMarker == marker) {
            mapView.showInfoWindow(null, null);
        }
    }

    /**
     * Where the marker stands on the map view, in pixels: its pinned point, else its place seen from
     * the camera (web-mercator: 256 pixels span the world at zoom 0, the target at the view's centre).
     */
    android.graphics.Point toScreen(Marker marker) {
        if (marker.getPositionByPixels() != null || marker.getPosition() == null) {
            return marker.getPositionByPixels();
        }
        double scale = 256 * Math.pow(2, cameraPosition.zoom);
        double[] at = mercator(marker.getPosition()), centre = mercator(cameraPosition.target);
        return new android.graphics.Point((int) Math.round(mapView.getWidth() / 2.0 + (at[0] - centre[0]) * scale),
                (int) Math.round(mapView.getHeight() / 2.0 + (at[1] - centre[1]) * scale));
    }

    /** The point on the world's square of side 1: x east from longitude -180, y south from the top. */
    private static double[] mercator(LatLng latLng) {
        double sin = Math.sin(Math.toRadians(latLng.latitude));
        return new double[]{(latLng.longitude + 180) / 360, 0.5 - 0.25 * Math.log((1 + sin) / (1 - sin)) / Math.PI};
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(this, options == null ? new CircleOptions() : options);
        circles.add(circle);
        return circle;
    }

    public void removeCircle(Circle circle) {
        circles.remove(circle);
    }

    /** Removes every marker and circle. */
    public void clear() {
        for (Marker marker : new ArrayList<>(markers)) {
            marker.remove();
        }
        for (Circle circle : new ArrayList<>(circles)) {
            circle.remove();
        }
    }

    /** The source is activated while my-location is enabled, and deactivated when replaced. */
    public void setLocationSource(LocationSource source) {
        if (locationSource != null && myLocationEnabled) {
            locationSource.deactivate();
        }
        this.locationSource = source;
        if (locationSource != null && myLocationEnabled) {
            locationSource.activate(myLocationListener);
        }
    }

    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled) {
            return;
        }
        myLocationEnabled = enabled;
        if (locationSource != null) {
            if (enabled) {
                locationSource.activate(myLocationListener);
            } else {
                locationSource.deactivate();
            }
        }
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public Location getMyLocation() {
        return myLocation;
    }

    public void setMyLocationType(int type) {
        this.myLocationType = type;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        this.myLocationStyle = style;
    }

    /**
     * Captures the map view as it stands. With no renderer the map view holds only its children, so
     * the capture is of those; an unmeasured view gives no bitmap and status 0.
     */
    public void getMapScreenShot(OnMapScreenShotListener listener) {
        if (listener == null) {
            return;
        }
        Bitmap bitmap = null;
        if (mapView != null && mapView.getWidth() > 0 && mapView.getHeight() > 0) {
            bitmap = Bitmap.createBitmap(mapView.getWidth(), mapView.getHeight(), Bitmap.Config.ARGB_8888);
            mapView.draw(new android.graphics.Canvas(bitmap));
        }
        listener.onMapScreenShot(bitmap);
        listener.onMapScreenShot(bitmap, bitmap == null ? 0 : 1);
    }

    /** Hands a touch on the map view to the touch listener; true when one is set. */
    boolean dispatchTouch(MotionEvent event) {
        if (mapTouchListener != null) {
            mapTouchListener.onTouch(event);
        }
        return mapTouchListener != null;
    }

    /** Hands a tap on a marker to the marker click listener. */
    boolean clickMarker(Marker marker) {
        return markerClickListener != null && markerClickListener.onMarkerClick(marker);
    }

    void clickMap(LatLng latLng) {
        if (mapClickListener != null) {
            mapClickListener.onMapClick(latLng);
        }
    }
}
