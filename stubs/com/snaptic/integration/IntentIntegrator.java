// Stand-in for the notes app's integration class, which no registry here serves. It hands a new
// note, with the place it was written at, or a search for a tag to a notes app by intent; the
// notes app itself is not part of this project.
package com.snaptic.integration;

import android.app.Activity;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.location.Location;

public class IntentIntegrator {

    public static final String EXTRA_LOCATION = "location";

    private final Activity activity;

    public IntentIntegrator(Activity activity) {
        this.activity = activity;
    }

    public void createNote(String note, Location location) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, note);
        intent.putExtra(EXTRA_LOCATION, location);
        start(intent);
    }

    public void viewNotes(String tag) {
        Intent intent = new Intent(Intent.ACTION_SEARCH);
        intent.putExtra(SearchManager.QUERY, tag);
        start(intent);
    }

    private void start(Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }
}
