/*
 * Holds the tracker's shared state for the whole process and keeps it in one private
 * SharedPreferences store. Activities read and write the fields directly, and the latest position
 * sits in a static field. save() writes the route lists, turned into strings by ObjectSerializer,
 * along with the timing fields and counters. restore() reads them back, and reset() puts start
 * values into both the store and memory. onCreate() must run before any of the three, since all of
 * them use the prefs and editor it creates.
 */
package com.fenvonex;

import android.app.Application;
import android.content.SharedPreferences;
import android.location.Location;

import com.fenvonex.util.MyLocation;
import com.fenvonex.util.ObjectSerializer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The Application's main class
 *
 * @see Application
 */
public class ActivityTracker extends Application {

    static final String LOG_TAG = ActivityTracker.class.getSimpleName();
    /**
     * Name of the SharedPreferences file; the PREF_ constants below are keys within it. Unit,
     * gender and email are read by restore() but are not written by save() or reset().
     */
    static final String SHARED_DATA_NAME = "ActivityTracker";
    static final String PREF_MY_LOCATIONS = "myLocations";
    static final String PREF_ACTIVE_LOCATIONS = "activeLocations";
    static final String PREF_IS_STARTED = "isStarted";
    static final String PREF_IS_PAUSED = "isPaused";
    static final String PREF_IS_RESET = "isReset";
    static final String PREF_LAST_CHECK_PERIOD = "lastCheckPeriod";
    static final String PREF_VALID_PERIOD = "validPeriod";
    static final String PREF_LAST_DISTANCE = "lastDistance";
    static final String PREF_WEIGHT = "weight";
    static final String PREF_ACTIVITY_TYPE = "activityType";
    static final String PREF_DISTANCE = "distance";
    static final String PREF_CALORIES = "calories";
    static final String PREF_GENDER = "gender";
    static final String PREF_UNIT = "unit";
    static final String PREF_EMAIL = "email";
    static final String PREF_CALORIES_BURNED = "caloriesBurned";
    static final String PREF_CHRONOMETER_TIME = "chronometerTime";
    static final String PREF_PAUSED_TIME = "pausedTime";
    static final String UNIT_US = "us";
    static final String UNIT_METER = "meter";
    static final String GENDER_MALE = "male";
    static final String GENDER_FEMALE = "female";
    /**
     * Latest position fix, shared through a static field. It is null until a fix is stored, so
     * every reader must check for null first.
     */
    static Location location = null;

    SharedPreferences prefs;
    SharedPreferences.Editor editor;

    // <list<location>>
    List<List> activeLocations = new ArrayList<List>();
    /**
     * Points of the current segment. The pause listener in MapViewActivity appends this list to
     * activeLocations and replaces it with a new empty list, so activeLocations holds one list per
     * finished segment.
     */
    List<MyLocation> myLocations = new ArrayList<MyLocation>();
    boolean isStarted = false;
    boolean isPaused = false;
    boolean isReset = false;
    int lastCheckPeriod = 0;
    int validPeriod = 0;
    int lastDistance = 0;
    /**
     * Compared with lastDistance to decide when calories are recomputed. Neither save() nor
     * restore() handles totalDistance, so it starts at 0 in each process.
     */
    int totalDistance = 0;
    int caloriesBurned = 0;
    /**
     * The count shown on the chronometer when it was paused, in milliseconds, not a clock time.
     * Starting again sets the base to now - pausedTime.
     */
    long pausedTime;
    String unit = "";
    String gender = "";
    String email = "";
    /**
     * A chronometer base in SystemClock.elapsedRealtime() terms, not a duration; 0 means no base
     * is stored.
     */
    long chronometerTime = 0;

    public void onCreate() {
        super.onCreate();
        prefs = getSharedPreferences(SHARED_DATA_NAME, MODE_PRIVATE);
        // One editor is kept for the life of the process and reused by save() and reset(), each of
        // which ends with commit().
        editor = prefs.edit();
    }

    public void onTerminate() {
        super.onTerminate();
    }

    public void initialize() {
        restore();
    }

    public void save() {
        try {
            // Any exception is swallowed, so commit() is skipped and the puts made so far stay
            // pending in the shared editor until the next commit.
            editor.putString(PREF_MY_LOCATIONS, ObjectSerializer.serialize((Serializable) myLocations));
            editor.putString(PREF_ACTIVE_LOCATIONS, ObjectSerializer.serialize((Serializable) activeLocations));
            editor.putLong(PREF_CHRONOMETER_TIME, chronometerTime);
            editor.putLong(PREF_PAUSED_TIME, pausedTime);
            editor.putBoolean(PREF_IS_PAUSED, isPaused);
            editor.putBoolean(PREF_IS_STARTED, isStarted);
            editor.putBoolean(PREF_IS_RESET, isReset);
            editor.putInt(PREF_LAST_CHECK_PERIOD, lastCheckPeriod);
            editor.putInt(PREF_VALID_PERIOD, validPeriod);
            editor.putInt(PREF_LAST_DISTANCE, lastDistance);
            editor.putInt(PREF_CALORIES_BURNED, caloriesBurned);
            editor.commit();
        } catch (Exception e) {
        }
    }

    public void reset() {
        try {
            // Empty strings rather than removed keys, because restore() treats an empty string as
            // nothing stored and leaves the lists alone.
            editor.putString(PREF_MY_LOCATIONS, "");
            editor.putString(PREF_ACTIVE_LOCATIONS, "");
            editor.putLong(PREF_CHRONOMETER_TIME, 0);
            editor.putLong(PREF_PAUSED_TIME, 0);
            editor.putBoolean(PREF_IS_PAUSED, false);
            editor.putBoolean(PREF_IS_STARTED, false);
            // isReset true tells the start listener to begin a new count from the current time.
            editor.putBoolean(PREF_IS_RESET, true);
            editor.putInt(PREF_LAST_CHECK_PERIOD, 0);
            editor.putInt(PREF_VALID_PERIOD, 0);
            editor.putInt(PREF_LAST_DISTANCE, 0);
            editor.putInt(PREF_CALORIES_BURNED, 0);
            editor.commit();
            lastCheckPeriod = 0;
            validPeriod = 0;
            lastDistance = 0;
            caloriesBurned = 0;
            isReset = true;
            isStarted = false;
            isPaused = false;
            pausedTime = 0;
            // Lists are cleared in place, so anything else holding these same list objects also
            // sees them empty.
            activeLocations.clear();
            myLocations.clear();
        } catch (Exception e) {
        }
    }

    public void restore() {
        try {
            // Each value is copied only when it differs from its default (empty string, 0, false).
            // A stored default leaves the in-memory field as it is, so restore() never turns a
            // true flag to false or a non-zero counter to zero. Example: isStarted true in memory
            // with false stored stays true.
            if (!prefs.getString(PREF_MY_LOCATIONS, "").equals("")) {
                // The deserialized list replaces the field's object, so references taken before
                // restore() still point at the old list.
                myLocations = (List<MyLocation>) ObjectSerializer.deserialize(prefs.getString(PREF_MY_LOCATIONS, ""));
            }
            if (!prefs.getString(PREF_ACTIVE_LOCATIONS, "").equals("")) {
                activeLocations = (List<List>) ObjectSerializer.deserialize(prefs.getString(PREF_ACTIVE_LOCATIONS, ""));
            }
            if (prefs.getLong(PREF_CHRONOMETER_TIME, 0) != 0) {
                chronometerTime = prefs.getLong(PREF_CHRONOMETER_TIME, 0);
            }
            if (prefs.getLong(PREF_PAUSED_TIME, 0) != 0) {
                pausedTime = prefs.getLong(PREF_PAUSED_TIME, 0);
            }
            if (prefs.getBoolean(PREF_IS_PAUSED, false)) {
                isPaused = prefs.getBoolean(PREF_IS_PAUSED, false);
            }
            if (prefs.getBoolean(PREF_IS_RESET, false)) {
                isReset = prefs.getBoolean(PREF_IS_RESET, false);
            }
            if (prefs.getBoolean(PREF_IS_STARTED, false)) {
                isStarted = prefs.getBoolean(PREF_IS_STARTED, false);
            }
            if (prefs.getInt(PREF_LAST_CHECK_PERIOD, 0) != 0) {
                lastCheckPeriod = prefs.getInt(PREF_LAST_CHECK_PERIOD, 0);
            }
            if (prefs.getInt(PREF_VALID_PERIOD, 0) != 0) {
                validPeriod = prefs.getInt(PREF_VALID_PERIOD, 0);
            }
            if (prefs.getInt(PREF_LAST_DISTANCE, 0) != 0) {
                lastDistance = prefs.getInt(PREF_LAST_DISTANCE, 0);
            }
            if (!prefs.getString(PREF_EMAIL, "").equals("")) {
                email = prefs.getString(PREF_EMAIL, "");
            }
            if (prefs.getInt(PREF_CALORIES_BURNED, 0) != 0) {
                caloriesBurned = prefs.getInt(PREF_CALORIES_BURNED, 0);
            }
            // Unlike the other fields, unit and gender are always assigned, falling back to meter
            // and female when unset.
            unit = prefs.getString(PREF_UNIT, UNIT_METER);
            gender = prefs.getString(PREF_GENDER, GENDER_FEMALE);
        } catch (Exception e) {
        }
    }
}
