/*
 * Stand-in for the Baidu map SDK's BaiduMap. It keeps the map status (centre, zoom, and a visible
 * area worked out from the zoom and the view size), the overlays, the shown info window and the
 * location data. animateMapStatus applies the change on the main looper, like the real animation,
 * and then calls the status change listener up to onMapStatusChangeFinish. Nothing is drawn: a
 * phone stand-in or a test performs a marker tap with performMarkerClick and reads the map back
 * with getOverlays and getInfoWindow.
 */
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    final Handler handler = new Handler(Looper.getMainLooper());
    private final View view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Overlay> overlays = new ArrayList<>();
    private InfoWindow infoWindow;
    private OnMapStatusChangeListener statusListener;
    private OnMarkerClickListener markerListener;
    private boolean myLocationEnabled;
    private MyLocationData myLocationData;
    /** A new map shows the centre of Beijing at zoom level 12 until it is moved. */
    private LatLng target = new LatLng(39.915, 116.404);
    private float zoom = 12;

    BaiduMap(View view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setCompassEnable(boolean enable) {
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerListener = listener;
    }

    public void animateMapStatus(final MapStatusUpdate update) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (statusListener != null) {
                    statusListener.onMapStatusChangeStart(getMapStatus());
                }
                if (update.target != null) {
                    target = update.target;
                }
                if (!Float.isNaN(update.zoom)) {
                    zoom = update.zoom;
                }
                zoom += update.zoomBy;
                if (statusListener != null) {
                    statusListener.onMapStatusChange(getMapStatus());
                    statusListener.onMapStatusChangeFinish(getMapStatus());
                }
            }
        });
    }

    public MapStatus getMapStatus() {
        return new MapStatus(target, zoom, new LatLngBounds(fromScreen(width(), 0), fromScreen(0, height())));
    }

    public Projection getProjection() {
        return new Projection(this);
    }

    /** The point at (x, y) pixels of the map view: 256 * 2^zoom pixels span 360 degrees of longitude. */
    LatLng fromScreen(int x, int y) {
        double lngPerPixel = 360 / (256 * Math.pow(2, zoom));
        double latPerPixel = lngPerPixel * Math.cos(Math.toRadians(target.latitude));
        return new LatLng(target.latitude + (height() / 2.0 - y) * latPerPixel,
                target.longitude + (x - width() / 2.0) * lngPerPixel);
    }

    /** The view's size once laid out, the screen's before. */
    private int width() {
        return view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels;
    }

    private int height() {
        return view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels;
    }

    public synchronized Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.build();
        overlays.add(overlay);
        return overlay;
    }

    public synchronized void addOverlays(List<OverlayOptions> options) {
        for (OverlayOptions option : options) {
            overlays.add(option.build());
        }
    }

    /** Removes all overlays and the info window. */
    public synchronized void clear() {
        overlays.clear();
        infoWindow = null;
    }

    public synchronized List<Overlay> getOverlays() {
        return new ArrayList<>(overlays);
    }

    public synchronized void showInfoWindow(InfoWindow window) {
        infoWindow = window;
    }

    public synchronized void hideInfoWindow() {
        infoWindow = null;
    }

    /** The info window shown now, or null. */
    public synchronized InfoWindow getInfoWindow() {
        return infoWindow;
    }

    /** Performs a tap on the marker: calls the marker click listener, and returns what it returns (false without one). */
    public boolean performMarkerClick(Marker marker) {
        return markerListener != null && markerListener.onMarkerClick(marker);
    }
}
