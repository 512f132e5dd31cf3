/*
 * Checks that ActivityTracker's recording state persists. save() must write the finished segments,
 * the open segment, the chronometer and the period and calorie counters so that a second
 * ActivityTracker on the same base context reads them back after onCreate and initialize.
 * restore() must keep values already in memory while storage holds only defaults. restarted()
 * builds the second application object by hand so that both instances share one store.
 */
package com.fenvonex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.fenvonex.util.MyLocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivityTrackerTest {

    ActivityTracker app = (ActivityTracker) RuntimeEnvironment.getApplication();

    /** A new ActivityTracker on the same storage, as after the process is restarted. */
    private ActivityTracker restarted() {
        ActivityTracker fresh = new ActivityTracker();
        // attachBaseContext is protected, so it is called by reflection. Giving the new object the
        // running app's base context makes both objects use the same storage.
        ReflectionHelpers.callInstanceMethod(fresh, "attachBaseContext",
                ClassParameter.from(Context.class, app.getBaseContext()));
        fresh.onCreate();
        fresh.initialize();
        return fresh;
    }

    /**
     * Only the latitude is set; the longitude stays 0, and the distance is filled in by hand the
     * way the service would.
     */
    private static MyLocation point(double latitude, float distanceToLastLocation) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        MyLocation point = new MyLocation(location);
        point.setDistanceToLastLocation(distanceToLastLocation);
        return point;
    }

    @Test
    public void savedRouteAndStateComeBackInAFreshTracker() {
        // Two finished segments plus one open point, so mixing up or flattening the segments would
        // change the sizes checked below.
        app.activeLocations.add(new ArrayList<MyLocation>(Arrays.asList(point(41.0, 0), point(41.001, 111))));
        app.activeLocations.add(new ArrayList<MyLocation>(Arrays.asList(point(41.01, 0))));
        app.myLocations.add(point(41.02, 0));
        app.isStarted = true;
        app.chronometerTime = 12345;
        app.pausedTime = 678;
        app.lastCheckPeriod = 2;
        app.validPeriod = 0;
        app.lastDistance = 150;
        app.caloriesBurned = 42;
        app.save();

        ActivityTracker fresh = restarted();
        assertEquals(2, fresh.activeLocations.size());
        List<MyLocation> first = fresh.activeLocations.get(0);
        assertEquals(41.001, first.get(1).getLatitude(), 0);
        assertEquals(111, first.get(1).getDistanceToLastLocation(), 0);
        assertEquals(41.02, fresh.myLocations.get(0).getLatitude(), 0);
        assertTrue(fresh.isStarted);
        assertEquals(12345, fresh.chronometerTime);
        assertEquals(678, fresh.pausedTime);
        assertEquals(2, fresh.lastCheckPeriod);
        assertEquals(150, fresh.lastDistance);
        assertEquals(42, fresh.caloriesBurned);
    }

    @Test
    public void restoreKeepsInMemoryValuesOverStoredDefaults() {
        // reset() comes first so that everything starts from defaults. restore() must then leave
        // isStarted, the open point and validPeriod 3 alone while storage holds only defaults.
        app.reset();
        app.isStarted = true;
        app.myLocations.add(point(41.0, 0));
        app.validPeriod = 3;
        app.restore();
        assertTrue(app.isStarted);
        assertEquals(1, app.myLocations.size());
        assertEquals(3, app.validPeriod);
        // Once a real value is stored, restore() takes it over the in-memory one, so 1 replaces 3.
        app.editor.putInt(ActivityTracker.PREF_VALID_PERIOD, 1).commit();
        app.restore();
        assertEquals(1, app.validPeriod);
        // Unit and gender fall back to meters and female when nothing was saved for them.
        assertEquals(ActivityTracker.UNIT_METER, app.unit);
        assertEquals(ActivityTracker.GENDER_FEMALE, app.gender);
    }
}
