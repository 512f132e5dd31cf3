// Stand-in for MapActivity of Google's maps add-on v1, which no registry here serves: a plain
// Activity that holds a MapView.
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

    protected abstract boolean isRouteDisplayed();
}
