/*
 * Drives MapViewActivity end to end under Robolectric. ActivityTrackerService is run by hand, GPS
 * fixes are fed through the shadow LocationManager, and time is moved by the shadow clock. The
 * helpers keep the order a device would follow: open() launches the screen, marks the window
 * visible, starts the requested service and waits for the first posted map update. startAndWalk()
 * and walkTwoSegments() build routes whose points lie 0.001 degrees of latitude, about 111 m,
 * apart. The tests then read views, toasts, notifications, started intents and the written KML
 * file.
 */
package com.fenvonex;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenvonex.util.MyLocation;
import com.google.android.maps.GeoPoint;
import com.snaptic.integration.IntentIntegrator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


@RunWith(RobolectricTestRunner.class)
public class MapViewActivityTest {

    ActivityTracker app;
    ActivityController<MapViewActivity> controller;
    MapViewActivity activity;
    ServiceController<ActivityTrackerService> service;

    @Before
    public void setUp() {
        app = (ActivityTracker) RuntimeEnvironment.getApplication();
        // The location is static and outlives each test's application object, so it is cleared to
        // keep the last fix of one test from reaching the next.
        ActivityTracker.location = null;
    }

    /** Opens the launcher's screen, as a user's tap on the icon does. */
    private void open() throws InterruptedException {
        // getLaunchIntentForPackage returns null when the package declares no launcher activity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        controller = Robolectric.buildActivity(MapViewActivity.class, launch).setup();
        activity = controller.get();
        show();
        runService();
        // onCreate posts the first map update from a thread of its own
        for (int i = 0; i < 500 && shadowOf(getMainLooper()).getNextScheduledTaskTime().isZero(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
    }

    /** Robolectric never tells the views that their window is shown; a device does. */
    private void show() {
        activity.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
    }

    /** The host only records startService and stopService: run or end the service as a device does. */
    private void runService() {
        // The activity must have asked for the service. The remaining recorded start requests are
        // drained so the next call sees only new ones.
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        while (shadowOf(app).getNextStartedService() != null) ;
        // An instance that already exists is kept, as a repeated startService on a device reaches
        // the running service. Fixes therefore never reach two registered listeners.
        if (service == null) {
            service = Robolectric.buildService(ActivityTrackerService.class, started).create().startCommand(0, 1);
        }
    }

    private void endService() {
        // The activity must have asked to stop the service. Destroying it removes its GPS
        // listener, so later fixes only update ActivityTracker.location.
        assertNotNull(shadowOf(app).getNextStoppedService());
        service.destroy();
        service = null;
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    /** A GPS fix at 29 degrees east, at 2 m/s. */
    private void fix(double latitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(29.0);
        // 2 m/s is 7.2 km/h and about 4.47 mph, the speeds the unit test expects.
        location.setSpeed(2);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        shadowOf(getMainLooper()).idle();
    }

    /** Time passes; what fell due runs once, so the chronometer then shows the exact time. */
    private void idle(int seconds) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(seconds));
        shadowOf(getMainLooper()).idle();
    }

    /** What the screen does on each frame. */
    private void drawMap() {
        // The MapView draws its overlays in onDraw, and the tests read the distance, speed and
        // reward results only after this. The 320x480 bitmap does not change the view's own width
        // and height.
        activity.myMapView.draw(new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888)));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Start, a fix at each latitude, one map update. */
    private void startAndWalk(double... latitudes) {
        // runService checks that the start button asked for the service, and builds a new one when
        // endService has ended the last one.
        click(R.id.start);
        runService();
        for (double latitude : latitudes) {
            fix(latitude);
        }
        // Five seconds pass, and tasks due by then run once. The tests count these seconds, for
        // example 00:05 in the note text.
        idle(5);
    }

    /** Three fixes 0.001 degrees apart, pause, a fix, start, two more fixes. */
    private void walkTwoSegments() {
        startAndWalk(41.000, 41.001, 41.002);
        // Pause closes the open segment into activeLocations and stops the service, so the fix at
        // 41.005 is not recorded. endService checks the stop request.
        click(R.id.pause);
        endService();
        fix(41.005);
        startAndWalk(41.010, 41.011);
    }

    @Test
    public void startsOnTheMapScreenFromTheLauncher() throws Exception {
        open();
        assertTrue(activity.myMapView.getOverlays().contains(activity.moveItOverlay));
        for (int id : new int[] {R.id.start, R.id.pause, R.id.reset, R.id.settings, R.id.addNote, R.id.viewNote, R.id.mailSend}) {
            assertTrue(activity.findViewById(id) instanceof Button);
        }
        assertNotNull(activity.speedPanel.findViewById(R.id.speedText));
        assertNotNull(activity.speedPanel.findViewById(R.id.caloriesText));
        assertEquals("00:00", text(R.id.chronometer));
    }

    @Test
    public void chronometerStartsPausesGoesOnAndResets() throws Exception {
        open();
        click(R.id.start);
        // 65 s shows as minutes and seconds, 01:05.
        idle(65);
        assertEquals("01:05", text(R.id.chronometer));
        click(R.id.pause);
        // Time passes while paused without being counted, so the display still reads 01:05 after
        // 30 s.
        idle(30);
        assertEquals("01:05", text(R.id.chronometer));
        // A second pause in a row leaves a single segment in activeLocations.
        click(R.id.pause);
        assertEquals(1, app.activeLocations.size());
        click(R.id.start);
        idle(10);
        // Counting goes on from 01:05, so 10 more seconds give 01:15.
        assertEquals("01:15", text(R.id.chronometer));
        click(R.id.reset);
        assertEquals("00:00", text(R.id.chronometer));
        // After reset, the next start counts from zero again, and 3 s give 00:03.
        assertTrue(app.isReset);
        click(R.id.start);
        idle(3);
        assertEquals("00:03", text(R.id.chronometer));
    }

    @Test
    public void fixesAreRecordedInSegmentsWhileStartedAndTheMapFollows() throws Exception {
        open();
        // Before start, a fix only becomes the shared location; no point is recorded.
        fix(40.0);
        assertEquals(40.0, ActivityTracker.location.getLatitude(), 0);
        assertTrue(app.myLocations.isEmpty());
        walkTwoSegments();

        assertEquals(1, app.activeLocations.size());
        List<MyLocation> first = app.activeLocations.get(0);
        assertEquals(3, first.size());
        assertEquals(0, first.get(0).getDistanceToLastLocation(), 0);
        // 0.001 degrees of latitude at the same longitude is about 111 m, checked to within 1 m.
        // The first point of each segment keeps 0.
        assertEquals(111, first.get(1).getDistanceToLastLocation(), 1);
        assertEquals(2, app.myLocations.size());
        assertEquals(0, app.myLocations.get(0).getDistanceToLastLocation(), 0);
        assertEquals(41.011, app.myLocations.get(1).getLatitude(), 0);

        // The map must be centred on the last fix. The point 41.011, 29.0 in microdegrees projects
        // to the middle of the view, to within one pixel.
        Point point = activity.myMapView.getProjection().toPixels(new GeoPoint(41011000, 29000000), null);
        assertEquals(activity.myMapView.getWidth() / 2, point.x, 1);
        assertEquals(activity.myMapView.getHeight() / 2, point.y, 1);

        // After the activity is destroyed, a fix at 42.0 must not move the overlay's position,
        // which stays at 41.011.
        controller.pause().stop().destroy();
        fix(42.0);
        idle(5);
        assertEquals(41.011, activity.moveItOverlay.getMyLocation().getLatitude(), 0);
    }

    @Test
    public void routeDistanceAndSpeedAreShownInTheChosenUnit() throws Exception {
        open();
        walkTwoSegments();
        drawMap();
        // 111 m + 111 m, then 111 m in the second segment: the way between segments is not counted
        assertEquals("0.33km", text(R.id.distanceText));
        // The speed comes from the fixes' 2 m/s, which is 7.2 km/h.
        assertEquals("7.2km/h", text(R.id.speedText));
        // The unit is read on each draw: 333 m is 0.21 mi, and 2 m/s is 4.47 mph.
        app.unit = ActivityTracker.UNIT_US;
        drawMap();
        assertEquals("0.21mi", text(R.id.distanceText));
        assertEquals("4.47mph", text(R.id.speedText));
    }

    @Test
    public void caloriesFollowTheActivityTheWeightAndWholeMinutes() throws Exception {
        // Weight and activity type are stored before open, so the screen reads them when it is
        // created.
        app.editor.putInt(ActivityTracker.PREF_WEIGHT, 70).putInt(ActivityTracker.PREF_ACTIVITY_TYPE, 1).commit();
        open();
        startAndWalk(41.000, 41.001);
        drawMap();
        // These 654 s plus the 5 s already counted make 659 s, of which 10 are whole minutes.
        idle(654);
        // 10 whole minutes of running (8 METs) at 70 kg: 10 * 8 * 3.5 * 70 / 200
        assertEquals("98", text(R.id.caloriesText));
        // back on this screen after settings saved 154 lb
        app.editor.putString(ActivityTracker.PREF_UNIT, ActivityTracker.UNIT_US).putInt(ActivityTracker.PREF_WEIGHT, 154).commit();
        // Coming back reloads the settings. 154 lb is a little under 70 kg, so the same 10 minutes
        // give 97 instead of 98.
        controller.pause().stop().restart().resume();
        assertEquals(97, activity.getCaloriesBurned());
    }

    @Test
    public void movementIsRewardedOncePerPeriodAndResetStartsOver() throws Exception {
        app.editor.putString(ActivityTracker.PREF_GENDER, ActivityTracker.GENDER_MALE).commit();
        open();
        startAndWalk(41.000, 41.001);
        // 5 s plus 295 s make 300 s, which ends the first period with about 111 m walked. Drawing
        // then shows the thinner toast and the fatman1 figure.
        idle(295);
        drawMap();
        assertEquals(app.getString(R.string.toast_note_thinner), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.fatman1, shadowOf(activity.moveItOverlay.bmpFatPerson).getCreatedFromResId());
        // A second draw in the same period shows no new toast, because the reward is given once
        // per period.
        drawMap();
        assertEquals(1, ShadowToast.shownToastCount());
        // The next 300 s bring no new points, so the move-on toast follows and validPeriod stays
        // 1.
        idle(300);
        drawMap();
        assertEquals(app.getString(R.string.toast_note_move_on), ShadowToast.getTextOfLatestToast());
        assertEquals(1, app.validPeriod);

        // Reset stops the service, empties both lists and blanks the texts, and the figure goes
        // back to fatman0.
        click(R.id.reset);
        endService();
        assertTrue(app.myLocations.isEmpty() && app.activeLocations.isEmpty());
        assertEquals("", text(R.id.distanceText));
        assertEquals("", text(R.id.caloriesText));
        assertEquals(R.drawable.fatman0, shadowOf(activity.moveItOverlay.bmpFatPerson).getCreatedFromResId());
    }

    /**
     * Makes a point whose only meaningful field is its distance, for tests that bypass the GPS.
     */
    private static MyLocation point(float distanceToLastLocation) {
        MyLocation point = new MyLocation(new Location(LocationManager.GPS_PROVIDER));
        point.setDistanceToLastLocation(distanceToLastLocation);
        return point;
    }

    @Test
    public void segmentsAreNotJoinedAndARewardNeedsMoreThanTenMeters() throws Exception {
        open();
        fix(41.0);
        idle(5);
        // Distances are set by hand: 0 and 5 in a finished segment, then 500 and 5 in the open
        // one. The 500 sits on the open segment's first point and is not counted, so the total is
        // 5 + 5 = 10 m.
        app.activeLocations.add(Arrays.asList(point(0), point(5)));
        app.myLocations.add(point(500));
        app.myLocations.add(point(5));
        click(R.id.start);
        idle(300);
        drawMap();
        assertEquals(10, app.totalDistance);
        // 10 m is not more than 10 m, so the period gets the move-on toast and validPeriod stays
        // 0.
        assertEquals(app.getString(R.string.toast_note_move_on), ShadowToast.getTextOfLatestToast());
        assertEquals(0, app.validPeriod);
    }

    @Test
    public void notesGoToTheNotesAppWithTheTagAndTheLocation() throws Exception {
        open();
        startAndWalk(41.000, 41.001);
        drawMap();
        click(R.id.addNote);
        Intent note = shadowOf(activity).getNextStartedActivity();
        String text = note.getStringExtra(Intent.EXTRA_TEXT);
        // The note text carries the chronometer at 00:05, one 111 m step shown as 0.11 km, 0
        // calories because no whole minute has passed yet, and the tag.
        assertTrue(text, text.contains("\nTime: 00:05\nDistance: 0.11km\nCalories: 0\n#ActivityTracker"));
        // The note's location is the last fix itself.
        assertEquals(ActivityTracker.location, note.getParcelableExtra(IntentIntegrator.EXTRA_LOCATION));
        click(R.id.viewNote);
        // Viewing notes searches for the same tag.
        assertEquals("#ActivityTracker", shadowOf(activity).getNextStartedActivity().getStringExtra(SearchManager.QUERY));
    }

    @Test
    public void mailAttachesTheRouteAsKmlWithAPlacemarkPerSegment() throws Exception {
        // The KML is expected in external storage, so the shadow reports that storage as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app.editor.putString(ActivityTracker.PREF_EMAIL, "walker@example.com").commit();
        open();
        walkTwoSegments();
        drawMap();
        click(R.id.mailSend);
        assertEquals("Preparing mail...", ShadowToast.getTextOfLatestToast());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("walker@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("Activity Tracker - "));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("\tDistance: 0.33km\n"));
        File kml = new File(((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "activity_tracker.kml"), kml);
        String content = new String(Files.readAllBytes(kml.toPath()));
        // Splitting on the tag gives one more piece than there are placemarks: 3 pieces means two
        // segments.
        assertEquals(3, content.split("<Placemark>").length);
        // Coordinates are written as longitude,latitude,1, one per line. Segments are not joined,
        // and the paused fix at 41.005 appears in neither of them.
        assertTrue(content, content.contains("> 29.0,41.0,1\n29.0,41.001,1\n29.0,41.002,1\n  "));
        assertTrue(content, content.contains("> 29.0,41.01,1\n29.0,41.011,1\n  "));
    }

    @Test
    public void leavingWhileRunningNotifiesAndSavesAndComingBackGoesOn() throws Exception {
        open();
        walkTwoSegments();
        // The running time so far is 5 + 5 + 60 = 70 s.
        idle(60);
        // Stopping while started leaves one notification behind.
        controller.pause().stop();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        // as after a restart, only what was saved is known
        app.activeLocations.clear();
        app.myLocations = new ArrayList<MyLocation>();
        app.isStarted = false;
        app.chronometerTime = 0;
        // Resuming must reload the saved state: three points in the first segment, an open segment
        // ending at 41.011, and the chronometer at 70 s plus these 10 s, which is 01:20.
        controller.restart().resume();
        show();
        idle(10);
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
        assertEquals(3, app.activeLocations.get(0).size());
        assertEquals(41.011, app.myLocations.get(1).getLatitude(), 0);
        assertEquals("01:20", text(R.id.chronometer));

        // Paused before leaving: no notification appears, and the 60 s away are not counted, so
        // the display still reads 01:20.
        click(R.id.pause);
        controller.pause().stop();
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
        idle(60);
        controller.restart().resume();
        show();
        idle(5);
        assertEquals("01:20", text(R.id.chronometer));
    }

    @Test
    public void settingsOpenFromTheMapAndARunningCountGoesOnAfter() throws Exception {
        open();
        // These 30 s pass before start and are not counted.
        idle(30);
        click(R.id.settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        click(R.id.start);
        idle(20);
        click(R.id.settings);
        // A new map screen, like the one the settings screen's map button opens. The 20 s counted
        // before plus the 5 s after give 00:25.
        activity = Robolectric.buildActivity(MapViewActivity.class).setup().get();
        show();
        idle(5);
        assertEquals("00:25", text(R.id.chronometer));
    }
}
