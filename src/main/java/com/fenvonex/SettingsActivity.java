/*
 * Shows a settings screen filled from the tracker's shared preferences and writes the edited
 * values back when the Map button is pressed. onCreate binds the widgets, fills the activity
 * spinner, then calls restoreState. The Map click runs saveState, which writes each value to the
 * preference editor and copies unit, gender and email into ActivityTracker fields, then commits
 * and opens MapViewActivity.
 */
package com.fenvonex;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

public class SettingsActivity extends Activity {                                                                    // Class declaration
	
	/**
	 * ACTIVITIES and ACTIVITIES_METS are parallel arrays indexed by the spinner position saved as
	 * "activityType", so index 1 is Running with 8.
	 */
	static final String[] ACTIVITIES = new String[] {"Walking", "Running", "Bicycling"};
	static final int[] ACTIVITIES_METS = new int[] {3, 8, 8};
	
	private ActivityTracker activityTracker;
    RadioButton unitMeter, unitUs;
    RadioButton genderMale, genderFemale;
    EditText weight;
    EditText myEmail;
    
    Spinner activityType;
    
    Button btnMap, btnSettings;
    
    @SuppressWarnings("unchecked")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application object holds the prefs and editor shared with the map screen.
        activityTracker = (ActivityTracker) getApplication();
        
        setContentView(R.layout.settings);                                                              // Load our layout resource
        
        unitMeter = (RadioButton) this.findViewById(R.id.unitMeter);
        unitUs = (RadioButton) this.findViewById(R.id.unitUs);
        
        genderMale = (RadioButton) this.findViewById(R.id.gender_male);
        genderFemale = (RadioButton) this.findViewById(R.id.gender_female);
        
        weight = (EditText) this.findViewById(R.id.weight);
        myEmail = (EditText) this.findViewById(R.id.myEmail);

        btnMap = (Button) this.findViewById(R.id.map);
        btnMap.setOnClickListener(mMapListener); 
       
        activityType = (Spinner) this.findViewById(R.id.activityType);
        ArrayAdapter adapterActivityType = new ArrayAdapter(this,
        	android.R.layout.simple_spinner_item, ACTIVITIES);
        activityType.setAdapter(adapterActivityType);
        
        // This must run after setAdapter so that setSelection has items to select.
        restoreState();
        
    }
    public void restoreState() {	
    	    	
    	// A stored value other than "meter" or "us" checks no button, and the same holds for
    	// gender below.
    	String strUnit = activityTracker.prefs.getString("unit", "meter");
		if (strUnit.equals("meter")) unitMeter.setChecked(true);
		else if (strUnit.equals("us")) unitUs.setChecked(true);
		
		String strGender = activityTracker.prefs.getString("gender", "female");
		if (strGender.equals("male")) genderMale.setChecked(true);
		else if (strGender.equals("female")) genderFemale.setChecked(true);
		
		// Weight defaults to 60 when the key is absent, and the empty-string prefix turns the int
		// into text.
		weight.setText("" + activityTracker.prefs.getInt("weight", 60));
		myEmail.setText("" + activityTracker.prefs.getString("email", ""));
		activityType.setSelection(activityTracker.prefs.getInt("activityType", 0));
    }
    
    public void saveState() {
    
    	// Integer.valueOf throws NumberFormatException on empty or non-numeric text, before
    	// anything is put or changed, and the Map click then stays on this screen.
    	int iWeight = Integer.valueOf(weight.getText().toString());
    	
    	// If neither button is checked, the stored unit and the tracker field keep their old
    	// values.
    	if (unitMeter.isChecked()) {
    		activityTracker.editor.putString("unit", "meter");
    		activityTracker.unit = "meter";
    	}
    		
    	else if (unitUs.isChecked()) {
    		activityTracker.editor.putString("unit", "us");
    		activityTracker.unit = "us";
    	}
    	
    	if (genderMale.isChecked()) {
    		activityTracker.editor.putString("gender", "male");
    		activityTracker.gender = "male";
    	}
    		
    	else if (genderFemale.isChecked()) {
    		activityTracker.editor.putString("gender", "female");
    		activityTracker.gender = "female";
    	}
    	
    	// Weight and activity type go only to preferences, not to ActivityTracker fields.
    	activityTracker.editor.putInt("weight", iWeight);
    	
    	int iActivityType = activityType.getSelectedItemPosition();
    	activityTracker.editor.putInt("activityType", iActivityType);
    	
    	activityTracker.editor.putString("email", myEmail.getText().toString());
    	activityTracker.email = myEmail.getText().toString();

    	// The commit happens before the map opens, so MoveItOverlay's constructor reads the new
    	// gender from preferences.
    	activityTracker.editor.commit();
    	
    	Intent i = new Intent(SettingsActivity.this, MapViewActivity.class);
		try {
			
			startActivity(i);
		} catch(ActivityNotFoundException exception) {
			
		}    
    }
    /**
     * Saving happens only on this click, and both caught exceptions leave the user on this screen
     * without a message.
     */
    View.OnClickListener mMapListener = new View.OnClickListener() {
        public void onClick(View v) {
        	try {
        		saveState();
        	} catch(ActivityNotFoundException exception) {
        		
        	} catch(NumberFormatException exception) {
        		
        	}
        }
    };
    
}
