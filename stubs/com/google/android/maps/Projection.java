// Stand-in for Projection of Google's maps add-on v1: turns GeoPoints into pixels of its
// MapView, in the Web Mercator projection at the view's zoom, around the view's centre.
package com.google.android.maps;

import android.graphics.Point;

public class Projection {

    private final MapView mapView;

    Projection(MapView mapView) {
        this.mapView = mapView;
    }

    public Point toPixels(GeoPoint in, Point out) {
        if (out == null) {
            out = new Point();
        }
        double worldSize = 256 * Math.pow(2, mapView.zoom);
        out.set((int) Math.round(mapView.getWidth() / 2.0 + worldSize * (x(in) - x(mapView.center))),
                (int) Math.round(mapView.getHeight() / 2.0 + worldSize * (y(in) - y(mapView.center))));
        return out;
    }

    private static double x(GeoPoint point) {
        return point.getLongitudeE6() / 1E6 / 360 + 0.5;
    }

    private static double y(GeoPoint point) {
        double sin = Math.sin(Math.toRadians(point.getLatitudeE6() / 1E6));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}
