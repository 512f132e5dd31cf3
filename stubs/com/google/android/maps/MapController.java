// Stand-in for MapController of Google's maps add-on v1: centres and zooms its MapView.
package com.google.android.maps;

public class MapController {

    private final MapView mapView;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    public void animateTo(GeoPoint point) {
        // The centre changes at once here, whereas the add-on's controller pans to the point in an
        // animation.
        mapView.center = point;
        mapView.invalidate();
    }

    public void setZoom(int zoomLevel) {
        mapView.zoom = zoomLevel;
        mapView.invalidate();
    }
}
