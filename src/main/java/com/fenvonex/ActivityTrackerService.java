/*
 * Keeps GPS updates coming for as long as the service exists: onCreate registers the listener with
 * the LocationManager, and onDestroy removes it. Whether a fix is recorded depends on the
 * tracker's started state, not on the service. Every fix is published in the static
 * ActivityTracker.location. While isStarted is true, the fix is also copied into a MyLocation and
 * appended to the open segment myLocations, together with its distance from the segment's previous
 * point. onBind returns null, so the service can be started but gives clients no binder.
 */
package com.fenvonex;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.IBinder;

import com.fenvonex.util.MyLocation;

import java.util.List;

/**
 * Listens to the GPS while it runs. Each fix becomes ActivityTracker.location and, while the
 * chronometer is started, a point of the current segment.
 *
 * @see Service
 */
public class ActivityTrackerService extends Service {

    private ActivityTracker activityTracker;
    private LocationManager locationManager;

    private final LocationListener locationListener = new LocationListener() {
        public void onLocationChanged(Location location) {
            ActivityTracker.location = location;
            // Fixes that arrive while paused still update the shared location but add no point.
            if (activityTracker.isStarted) {
                MyLocation myLocation = new MyLocation(location);
                List<MyLocation> segment = activityTracker.myLocations;
                // The first point of a segment keeps the float default 0, so the gap between two
                // segments is never counted. For example, fixes at latitude 41.000 and 41.001 with
                // the same longitude give about 111 m for the second point.
                if (!segment.isEmpty()) {
                    MyLocation last = segment.get(segment.size() - 1);
                    float[] results = new float[1];
                    Location.distanceBetween(last.getLatitude(), last.getLongitude(),
                            location.getLatitude(), location.getLongitude(), results);
                    myLocation.setDistanceToLastLocation(results[0]);
                }
                segment.add(myLocation);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // The cast fails unless the application object is an ActivityTracker. The listener reads
        // that object's state, so this must be set before updates are requested.
        activityTracker = (ActivityTracker) getApplication();
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // A minimum time and distance of 0 ask for every fix the GPS provider delivers. No looper
        // is given, so the listener runs on the looper of the thread calling onCreate.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
    }

    @Override
    public void onDestroy() {
        // Without this call the LocationManager keeps the listener, and fixes would go on being
        // recorded after the service ends.
        locationManager.removeUpdates(locationListener);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
