/*
 * Checks SettingsActivity against the shared ActivityTracker. Opening the screen shows the stored
 * or default choices. The map button saves unit, gender, weight, e-mail and activity type and
 * opens exactly one MapViewActivity, while an empty weight stops the whole save. Each open()
 * builds a new activity, so the second open in the first test sees only what was stored.
 */
package com.fenvonex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    ActivityTracker app = (ActivityTracker) RuntimeEnvironment.getApplication();

    private SettingsActivity open() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    @Test
    public void settingsAreRestoredSavedAndMapOpensOneMapScreen() {
        SettingsActivity settings = open();
        // With nothing stored, the defaults are meters, female, 60 and an empty e-mail.
        assertTrue(settings.unitMeter.isChecked());
        assertTrue(settings.genderFemale.isChecked());
        assertEquals("60", settings.weight.getText().toString());
        assertEquals("", settings.myEmail.getText().toString());

        settings.unitUs.setChecked(true);
        settings.genderMale.setChecked(true);
        settings.weight.setText("80");
        settings.myEmail.setText("walker@example.com");
        settings.activityType.setSelection(2);
        // The map button both saves and starts the map screen. The unit is checked in the
        // preferences themselves, and gender and e-mail in the application's fields.
        settings.btnMap.performClick();
        assertEquals(ActivityTracker.UNIT_US, app.prefs.getString(ActivityTracker.PREF_UNIT, ""));
        assertEquals(ActivityTracker.GENDER_MALE, app.gender);
        assertEquals("walker@example.com", app.email);
        assertEquals(MapViewActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // Only one activity is started per click.
        assertNull(shadowOf(settings).getNextStartedActivity());

        settings = open();
        assertTrue(settings.unitUs.isChecked());
        assertTrue(settings.genderMale.isChecked());
        assertEquals("80", settings.weight.getText().toString());
        assertEquals("walker@example.com", settings.myEmail.getText().toString());
        assertEquals(2, settings.activityType.getSelectedItemPosition());
    }

    @Test
    public void anEmptyWeightSavesNothing() {
        SettingsActivity settings = open();
        settings.unitUs.setChecked(true);
        settings.weight.setText("");
        settings.btnMap.performClick();
        // Even after the application saves its own state, the unit is not US and neither key
        // exists, so the empty weight stopped the whole form from being saved.
        app.save();
        assertFalse(ActivityTracker.UNIT_US.equals(app.unit));
        assertFalse(app.prefs.contains(ActivityTracker.PREF_UNIT));
        assertFalse(app.prefs.contains(ActivityTracker.PREF_WEIGHT));
        // No map screen is opened when the save is refused.
        assertNull(shadowOf(settings).getNextStartedActivity());
    }
}
