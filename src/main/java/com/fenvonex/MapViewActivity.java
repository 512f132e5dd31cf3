/*
 * Runs the tracking screen: a map centred on the latest fix, a chronometer for elapsed time, and
 * text views for distance, speed and calories. All session state lives on the shared
 * ActivityTracker application object. onResume() restores that state and restarts the count, and
 * onStop() records the chronometer base and saves. A Handler loop re-centres the map and refreshes
 * calories every five seconds, while the start, pause and reset buttons drive the chronometer and
 * start or stop ActivityTrackerService. Other buttons open settings, create or list notes through
 * IntentIntegrator, and mail the route as a KML file built from the recorded segments.
 */
package com.fenvonex;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvonex.util.MyLocation;
import com.fenvonex.view.TransparentPanel;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.snaptic.integration.IntentIntegrator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The Activity to show MapView and hold the buttons and text boxes
 *
 * @see MapActivity
 */
public class MapViewActivity extends MapActivity {

    /**
     * Logging Description Object
     */
    static final String LOG_TAG = MapViewActivity.class.getSimpleName();

    /**
     * Update Period on Map
     */
    static final long DISPLAY_FREQUENCY_MILISECOND = 5000;

    /**
     * Holders of Buttons, Textboxes, MapView etc.
     */
    Button btnStartChronometer;
    Button btnSettings;
    Button btnAddNote;
    Button btnViewNotes;
    Button btnMailSend;
    Chronometer mChronometer;
    MapView myMapView;
    MapController mapController;
    MoveItOverlay moveItOverlay;
    TextView distanceText;
    TextView speedText;
    TextView caloriesText;
    TransparentPanel speedPanel;
    private ActivityTracker activityTracker;
    private NotificationManager mNM;

    // to send route informations with email
    private File file;

    // weight and mets values for calculating calories burned
    int iWeight;
    /**
     * iWeight is read in onResume() and taken as pounds when the unit is us, otherwise as
     * kilograms. iActivityTypePosition indexes SettingsActivity.ACTIVITIES_METS, and iActivityMETS
     * holds the entry found there.
     */
    int iActivityTypePosition;
    int iActivityMETS;

    // while view location updating Thread Descriptions
    Thread threadInitiliaze = null;
    Thread threadSendMail = null;

    // Handler Description for Updating Locations
    // @see updateDisplay()
    private final Handler mHandler = new Handler();

    // Update Display Runnable Description
    // this runnable runs and waits for a period on thread and it calls the updateDisplay() Method
    private final Runnable mUpdateDisplayRunnable = new Runnable() {
        public void run() {
            updateDisplay();
        }
    };

    // Email Intent Description
    final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

    /**
     * update display method for handler
     */
    private void updateDisplay() {
        // The runnable is posted again only after updateWithNewLocation() returns normally. If it
        // throws, the catch skips postDelayed and the cycle stops.
        try {
            updateWithNewLocation();
            mHandler.postDelayed(mUpdateDisplayRunnable, DISPLAY_FREQUENCY_MILISECOND);
        } catch (Throwable t) {
        }
    }

    /**
     * Call when the activity is first created
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // get application object
        activityTracker = ((ActivityTracker) getApplication());

        // create new notificationManager
        mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // set content with mapView layout
        setContentView(R.layout.mapview);

        // get the objects to manipulate
        myMapView = (MapView) findViewById(R.id.myMapView);

        // distance showing TextBox
        distanceText = (TextView) findViewById(R.id.distanceText);

        // speed showing TextBox and its panel
        speedPanel = (TransparentPanel) findViewById(R.id.speedPanel);
        speedText = (TextView) findViewById(R.id.speedText);

        // calories showing TextBox
        caloriesText = (TextView) findViewById(R.id.caloriesText);

        // Settings configuration
        btnSettings = (Button) findViewById(R.id.settings);
        btnSettings.setOnClickListener(mSettingsListener);

        // Notes configuration
        btnAddNote = (Button) findViewById(R.id.addNote);
        btnAddNote.setOnClickListener(mAddNoteListener);
        btnViewNotes = (Button) findViewById(R.id.viewNote);
        btnViewNotes.setOnClickListener(mViewNotesListener);
        btnMailSend = (Button) findViewById(R.id.mailSend);
        btnMailSend.setOnClickListener(mMailSendListener);

        // Chronometer configuration
        mChronometer = (Chronometer) findViewById(R.id.chronometer);
        btnStartChronometer = (Button) findViewById(R.id.start);
        btnStartChronometer.setOnClickListener(mStartListener);
        Button btnPause = (Button) findViewById(R.id.pause);
        btnPause.setOnClickListener(mPauseListener);
        Button btnReset = (Button) findViewById(R.id.reset);
        btnReset.setOnClickListener(mResetListener);

        // MapViewPart Initialization for Map
        mapController = myMapView.getController();
        myMapView.setSatellite(false);
        myMapView.displayZoomControls(true);
        // Zoom level 17 is set once here; the periodic update later only moves the map centre.
        mapController.setZoom(17);
        moveItOverlay = new MoveItOverlay(activityTracker, this);

        // add new overlay to map for showing path
        List<Overlay> overlays = myMapView.getOverlays();
        overlays.add(moveItOverlay);

        // starts the periodic location update; updateDisplay() reschedules itself
        // every DISPLAY_FREQUENCY_MILISECOND
        Thread threadInitiliaze = new Thread(new Runnable() {
            public void run() {
                // mHandler was created on the main thread along with the activity, so the posted
                // runnable runs there and not on this thread.
                mHandler.post(mUpdateDisplayRunnable);
            }
        });
        threadInitiliaze.start();

    }

    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A running session goes on after the screen leaves view, so a status-bar notification is
        // raised; onResume() cancels it.
        if (activityTracker.isStarted) {
            showNotification();
        }
        if (threadInitiliaze != null) {
            threadInitiliaze.stop();
        }
        if (threadSendMail != null) {
            threadSendMail.stop();
        }
        if (activityTracker.isStarted) {
            // The base is stored rather than the shown time, so the start listener can reuse it
            // and the count includes the time spent away.
            activityTracker.chronometerTime = mChronometer.getBase();
        }
        activityTracker.save();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending runnable ends the five-second loop; otherwise the Handler would
        // keep calling into this destroyed activity.
        mHandler.removeCallbacks(mUpdateDisplayRunnable);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the notification posted by onStop().
        mNM.cancelAll();
        activityTracker.startService(new Intent(activityTracker, ActivityTrackerService.class));
        // initialize() reloads the saved state before the flags below are tested.
        activityTracker.initialize();
        iWeight = activityTracker.prefs.getInt(ActivityTracker.PREF_WEIGHT, 0);
        iActivityTypePosition = activityTracker.prefs.getInt(ActivityTracker.PREF_ACTIVITY_TYPE, 0);
        // The stored position indexes ACTIVITIES_METS directly, so a position outside that array
        // makes onResume throw.
        iActivityMETS = SettingsActivity.ACTIVITIES_METS[iActivityTypePosition];

        // A running session resumes through the start listener, which picks a base from
        // pausedTime, isReset or the stored chronometerTime, in that order.
        if (activityTracker.isStarted) {
            mStartListener.onClick(mChronometer);
        }

        // A paused session is shown but not started: base = now - pausedTime, so with pausedTime
        // 90000 the chronometer reads 01:30 and stays there.
        if (activityTracker.isPaused) {
            long timeWhenStopped = SystemClock.elapsedRealtime() - activityTracker.pausedTime;
            mChronometer.setBase(timeWhenStopped);
        }
    }

    /**
     * Updates the MapView with a new location
     *
     * @see GeoPoint
     * @see MapController
     */
    private void updateWithNewLocation() {

        if (ActivityTracker.location != null) {
            MyLocation nowLocation = new MyLocation(ActivityTracker.location);
            // GeoPoint takes whole microdegrees, so degrees are scaled by 1E6 and truncated by
            // intValue(); 41.0123456 becomes 41012345.
            Double geoLat = ActivityTracker.location.getLatitude() * 1E6;
            Double geoLng = ActivityTracker.location.getLongitude() * 1E6;
            GeoPoint point = new GeoPoint(geoLat.intValue(), geoLng.intValue());

            // Calories are recomputed only when totalDistance exceeds lastDistance by more than 5;
            // otherwise the stored value is shown. For example, lastDistance 100 needs a
            // totalDistance of 106.
            if (activityTracker.totalDistance > activityTracker.lastDistance + 5) {
                caloriesText.setText(getCaloriesBurned() + "");
            } else {
                caloriesText.setText(activityTracker.caloriesBurned + "");
            }

            moveItOverlay.setMyLocation(nowLocation);
            mapController.animateTo(point);
            if (activityTracker.isStarted) {
                // Refreshed on every tick so that save() in onStop() has a current base.
                activityTracker.chronometerTime = mChronometer.getBase();
            }
        }
    }

    /**
     * to get date and time for notes
     *
     * @see Date
     */
    private String getDateTime() {
        Date date = new Date();
        // toLocaleString() formats with the device locale, so the dates in notes and mails differ
        // between devices.
        return date.toLocaleString();
    }

    /**
     * Parses the chronometer text (MM:SS or H:MM:SS) into seconds
     */
    public int getChronometerSecond() {
        // With three parts the text is H:MM:SS: "1:02:03" gives 3723. Any unparseable part makes
        // the result 0.
        int hours;
        int minutes;
        int seconds;
        String[] split = mChronometer.getText().toString().split(":");
        int totalMiliSeconds = 0;
        if (split.length == 2) {
            try {
                minutes = Integer.parseInt(split[0]);
                seconds = Integer.parseInt(split[1]);
                // Two parts are MM:SS, so "02:30" gives 150000 ms, returned as 150. Text with any
                // other number of parts returns 0.
                totalMiliSeconds = minutes * 60 * 1000 + seconds * 1000;
            } catch (Exception e) {
            }
        } else if (split.length == 3) {
            try {
                hours = Integer.parseInt(split[0]);
                minutes = Integer.parseInt(split[1]);
                seconds = Integer.parseInt(split[2]);
                totalMiliSeconds = hours * 60 * 60 * 1000 + minutes * 60 * 1000 + seconds * 1000;
            } catch (Exception e) {
            }
        }
        return totalMiliSeconds / 1000;

    }

    /**
     * Calculate calories burned based on :
     * weight
     * time
     * activity type
     */
    public int getCaloriesBurned() {
        int seconds;
        double caloriesBurned;
        // Time comes from the chronometer text, so the result grows with elapsed time and the
        // activity's METs, not with distance.
        seconds = getChronometerSecond();

        // calories per minute = METs * 3.5 * weight(kg) / 200; US weight is converted from pounds
        if (activityTracker.unit.equals(ActivityTracker.UNIT_US)) {
            // seconds / 60 is integer division, so only whole minutes count. Example: 150 s, METs
            // 8 and 154 lb gives 2 * (8 * 3.5 * 69.85 / 200) = 19.56, stored as 19.
            caloriesBurned = (seconds / 60) * (iActivityMETS * 3.5 * (iWeight * 0.4536) / 200);
        } else {
            // The weight is taken as kilograms: 150 s, METs 8 and 70 kg gives 2 * 9.8 = 19.6,
            // stored as 19.
            caloriesBurned = (seconds / 60) * (iActivityMETS * 3.5 * (iWeight) / 200);
        }
        // Stored on the shared object so that ticks below the distance threshold show it and
        // save() persists it.
        activityTracker.caloriesBurned = (int) caloriesBurned;
        return (int) caloriesBurned;
    }

    // Notification Method on Status Bar for application is running
    private void showNotification() {
        Notification notification = new Notification(R.drawable.app_notification_icon, null,
                System.currentTimeMillis());

        Intent notificationIntent = new Intent(this, MapViewActivity.class);
        // Tapping the notification reopens this activity.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

        notification.setLatestEventInfo(this, getText(R.string.notification_note_title),
                getText(R.string.notification_note), contentIntent);

        // Id 0 is reused, so repeated stops replace one notification instead of stacking them.
        mNM.notify(0, notification);
    }

    // ON CLICK LISTENERS FOR BUTTONS
    // START CHRONOMETER, GET TIME WHICH IS REAL TIME THEN RUN THE CHRONOMETER
    View.OnClickListener mStartListener = new View.OnClickListener() {
        public void onClick(View v) {
            long timeWhenStopped;
            // The base is chosen so the display continues where it was. After a pause it is now -
            // pausedTime; after a reset it is now, so the count starts at zero; with a stored base
            // it is that base, so time away is counted; otherwise it is now.
            if (activityTracker.isPaused) {
                timeWhenStopped = SystemClock.elapsedRealtime()
                        - activityTracker.pausedTime;
                activityTracker.isPaused = false;
            } else if (activityTracker.isReset) {
                timeWhenStopped = SystemClock.elapsedRealtime();
                activityTracker.isReset = false;
            } else if (activityTracker.chronometerTime > 0) {
                timeWhenStopped = activityTracker.chronometerTime;
                // Cleared so the stored base is used only once; later starts fall through to the
                // other cases.
                activityTracker.chronometerTime = 0;
            } else {
                timeWhenStopped = SystemClock.elapsedRealtime();
            }
            mChronometer.setBase(timeWhenStopped);
            mChronometer.start();
            // isStarted is set here so that onStop() and onResume() treat the session as running.
            activityTracker.isStarted = true;
            activityTracker.startService(new Intent(activityTracker, ActivityTrackerService.class));
        }
    };

    View.OnClickListener mPauseListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (!activityTracker.isStarted) {
                return;
            }
            // The chronometer is stopped before its base is read, so pausedTime is the count on
            // display: base 10000 and now 100000 give 90000.
            mChronometer.stop();
            activityTracker.pausedTime = SystemClock.elapsedRealtime() - mChronometer.getBase();
            activityTracker.isPaused = true;
            activityTracker.isStarted = false;
            // The current segment list moves into activeLocations and is replaced, so getFile()
            // writes each paused segment as its own placemark.
            activityTracker.activeLocations.add(activityTracker.myLocations);
            activityTracker.myLocations = new ArrayList<MyLocation>();
            activityTracker.stopService(new Intent(activityTracker, ActivityTrackerService.class));
        }
    };

    View.OnClickListener mResetListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Setting the base to now makes the display read 00:00 before it stops.
            mChronometer.setBase(SystemClock.elapsedRealtime());
            mChronometer.stop();
            // Only the distance and calories text is cleared; the speed text keeps its last value.
            distanceText.setText("");
            caloriesText.setText("");
            activityTracker.reset();
            moveItOverlay.reset();
            activityTracker.reset();
            activityTracker.stopService(new Intent(activityTracker, ActivityTrackerService.class));
        }
    };

    View.OnClickListener mSettingsListener = new View.OnClickListener() {
        public void onClick(View v) {
            Intent i = new Intent(MapViewActivity.this, SettingsActivity.class);
            try {
                // Stores the base of a running count before leaving so it can continue on return.
                if (activityTracker.isStarted) {
                    activityTracker.chronometerTime = mChronometer.getBase();
                }
                startActivity(i);
            } catch (ActivityNotFoundException e) {
            }
        }
    };

    View.OnClickListener mAddNoteListener = new View.OnClickListener() {
        public void onClick(View v) {
            IntentIntegrator notesIntent = new IntentIntegrator(MapViewActivity.this);
            // The note records the values currently shown on screen; nothing is recomputed.
            String note = "Date: " + getDateTime() + '\n';
            note += "Time: " + mChronometer.getText().toString() + '\n';
            note += "Distance: " + distanceText.getText().toString() + "\n";
            note += "Calories: " + caloriesText.getText().toString() + '\n';
            // This tag is the same one mViewNotesListener passes to viewNotes().
            note += "#ActivityTracker";
            // ActivityTracker.location is passed as it is and may be null before the first fix.
            notesIntent.createNote(note, ActivityTracker.location);
        }
    };

    View.OnClickListener mViewNotesListener = new View.OnClickListener() {
        public void onClick(View v) {
            IntentIntegrator notesIntent = new IntentIntegrator(MapViewActivity.this);
            notesIntent.viewNotes("#ActivityTracker");
        }
    };

    View.OnClickListener mMailSendListener = new View.OnClickListener() {
        public void onClick(View v) {
            // The toast is shown before the KML file is written, since getFile() runs on this
            // thread.
            Toast.makeText(MapViewActivity.this, "Preparing mail...", Toast.LENGTH_LONG).show();
            sendMail();
        }
    };

    void sendMail() {
        // getFile() reuses the same file name each time, so only the latest export is kept.
        file = getFile();
        emailIntent.setType("application/vnd.google-earth.kml+xml");
        // The recipient is the email loaded by restore(), and it is empty when none was stored.
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{activityTracker.email});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Activity Tracker - " + getDateTime());
        String strText = "Activity Tracker - " + getDateTime() + "\n";
        strText += ("\tTime: " + mChronometer.getText().toString()) + "\n";
        strText += ("\tDistance: " + distanceText.getText().toString()) + "\n";
        strText += ("\tCalories: " + caloriesText.getText().toString()) + "\n";
        emailIntent.putExtra(Intent.EXTRA_TEXT, strText);
        emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + file.getAbsolutePath()));
        // emailIntent is a field reused across sends; each put replaces the previous value for
        // that extra.
        startActivity(Intent.createChooser(emailIntent, "Send mail..."));
    }

    private File getFile() {
        OutputStream out;
        File f = null;
        try {
            String state = Environment.getExternalStorageState();
            // External storage is used when it is mounted, otherwise the device data directory.
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                f = new File(Environment.getExternalStorageDirectory(), "activity_tracker.kml");
            } else {
                f = new File(Environment.getDataDirectory(), "activity_tracker.kml");
            }
            out = new FileOutputStream(f);

            String strContent = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
                    "<kml xmlns=\"http://www.opengis.net/kml/2.2\">" +
                    "  <Document>" +
                    "    <name>Activity Tracker - " + getDateTime() + "</name>" +
                    "    <description>" +
                    "\tTime: " + mChronometer.getText().toString() + "\n" +
                    "\tDistance: " + distanceText.getText().toString() + "\n" +
                    "\tCalories: " + caloriesText.getText().toString() + "\n" +
                    "\t </description>" +
                    "    <Style id=\"yellowLine\">" +
                    "      <LineStyle>" +
                    "        <color>7f0000ff</color>" +
                    "        <width>4</width>" +
                    "      </LineStyle>" +
                    "    </Style>";
            String strContentBeginPlaceMark = "    <Placemark>" +
                    "      <name>Activity</name>" +
                    "      <styleUrl>#yellowLine</styleUrl>" +
                    "      <LineString>" +
                    "        <extrude>0</extrude>" +
                    "\t\t <tessellate>1</tessellate>" +
                    "        <coordinates> ";
            String strContentEndPlacemark = "        </coordinates>" +
                    "      </LineString>" +
                    "    </Placemark>";
            // Without paused segments the whole route is the current list, written as one
            // placemark.
            if (activityTracker.activeLocations.size() < 1) {
                strContent += strContentBeginPlaceMark;
                for (MyLocation myLocation : activityTracker.myLocations) {
                    // KML coordinates list longitude, then latitude, then altitude; the altitude
                    // is fixed at 1.
                    strContent += myLocation.getLongitude() + "," + myLocation.getLatitude() + ",1\n";
                }
                strContent += strContentEndPlacemark;
            } else {
                // one placemark per segment recorded before each pause
                for (List<MyLocation> locationsList : activityTracker.activeLocations) {
                    strContent += strContentBeginPlaceMark;
                    for (MyLocation myLocation : locationsList) {
                        strContent += myLocation.getLongitude() + "," + myLocation.getLatitude() + ",1\n";
                    }
                    strContent += strContentEndPlacemark;
                }
                // After the paused segments, the current segment is always written as a last
                // placemark, even if it is empty.
                strContent += strContentBeginPlaceMark;
                for (MyLocation myLocation : activityTracker.myLocations) {
                    strContent += myLocation.getLongitude() + "," + myLocation.getLatitude() + ",1\n";
                }
                strContent += strContentEndPlacemark;
            }
            strContent += "  </Document></kml>";
            // The whole document is built in memory and written in one call.
            out.write(strContent.getBytes());
            out.close();

            System.out.println("\nFile is created");


        } catch (Exception e) {
            e.printStackTrace();
        }
        // f is returned whether or not the write succeeded, since exceptions are only printed.
        return f;
    }

    @Override
    protected boolean isRouteDisplayed() {
        // MapActivity requires this method; false reports that the map shows no route.
        return false;
    }

    /**
     * These getters hand the views and the chronometer to other classes. Within this class
     * distanceText is only cleared, and speedText is never written.
     */
    public TextView getDistanceText() {
        return distanceText;
    }

    public TextView getSpeedText() {
        return speedText;
    }

    public Chronometer getChronometer() {
        return mChronometer;
    }
}
