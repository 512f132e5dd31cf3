/*
 * Draws the tracked route on a map as red line segments with a red dot and a figure bitmap at the
 * current position, and updates the speed and distance labels of MapViewActivity. Each non-shadow
 * draw pass also rebuilds ActivityTracker.totalDistance from the route, so drawing and distance
 * counting happen together. The route comes from myLocations alone, or from each list in
 * activeLocations followed by myLocations. checkMovement then compares distance across 300-second
 * chronometer periods and may advance validPeriod and load the next figure. Nothing but super.draw
 * runs until setMyLocation has supplied a non-null location.
 */
package com.fenvonex;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.widget.Toast;

import com.fenvonex.util.MyLocation;
import com.fenvonex.util.UnitConverter;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;

import java.util.List;

public class MoveItOverlay extends Overlay {
	
	ActivityTracker activityTracker;
	MapViewActivity mapViewActivity;
	
	MyLocation myLocation;
	Path thePath;    
	/**
	 * Half the side of the dot's bounding square in pixels, so 5 gives a 10 by 10 pixel circle
	 * around the projected point.
	 */
	private final int mRadius = 5;
	
	boolean isWeightState1 = true, isWeightState2= true, isWeightState3 = true,
	isWeightState4 = true, isWeightState5 = true;
	int lastChronometerSecond = 0;
	
	/**
	 * Figure drawn beside the dot, chosen from gender and validPeriod here, in checkMovement and
	 * in reset.
	 */
	Bitmap bmpFatPerson = null;
	
	public MoveItOverlay(ActivityTracker activityTracker, MapViewActivity mapViewActivity) {
		this.activityTracker = activityTracker;
		this.mapViewActivity = mapViewActivity;
	
		
		// Gender and validPeriod are copied from preferences into the tracker, then the drawable
		// is found by reflection from a built name: male with validPeriod 2 resolves
		// R.drawable.fatman2. If the lookup throws, bmpFatPerson stays null.
		try { 
			activityTracker.gender = activityTracker.prefs.getString("gender", "female");
			activityTracker.validPeriod = activityTracker.prefs.getInt("validPeriod", 0);
			
			if (activityTracker.gender.equals("male"))
				bmpFatPerson = BitmapFactory.decodeResource(mapViewActivity.getResources(), 
						R.drawable.class.getField("fatman" + activityTracker.validPeriod).getInt(null));
			else
				bmpFatPerson = BitmapFactory.decodeResource(mapViewActivity.getResources(), 
						R.drawable.class.getField("fatwoman" + activityTracker.validPeriod).getInt(null));
		} catch (Exception e) {}
		
	}  
	
	public MyLocation getMyLocation() {
		return myLocation;
	}

	public void setMyLocation(MyLocation myLocation) {
		this.myLocation = myLocation;
	}
	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		Projection projection = mapView.getProjection();
		Paint paint = new Paint();
		
		// Drawing only on the non-shadow pass keeps the route from being painted twice per frame.
		if (!shadow && this.myLocation != null) {   
			
			// GeoPoint takes microdegrees, so 48.1234567 becomes 48123456 after intValue
			// truncates.
			Double latitude = this.myLocation.getLatitude()*1E6;
			Double longitude = this.myLocation.getLongitude()*1E6;            	
			GeoPoint geoPoint = new GeoPoint(latitude.intValue(), longitude.intValue());
			
			Point point = new Point();
			projection.toPixels(geoPoint, point);
			RectF oval=new RectF(point.x - mRadius, point.y - mRadius, point.x + mRadius, point.y + mRadius);  
			
			paint.setARGB(250, 255, 0, 0);
			paint.setAntiAlias(true);
			paint.setFakeBoldText(true);
			
			
			Paint backPaint = new Paint();
			backPaint.setARGB(175, 50, 50, 50);
			backPaint.setAntiAlias(true);
			    
			Point mypoint = new Point();	
			GeoPoint previousGeoPoint = null;
			Point previousLocation  = new Point();
			// The total is rebuilt from the whole route on every redraw, so without this reset it
			// would grow each time the map repaints.
			activityTracker.totalDistance = 0;
			canvas.drawOval(oval, paint);
			
			if(activityTracker.activeLocations.size() < 1) {
			
				for (MyLocation i : activityTracker.myLocations) {
		                        
		            Double lat = i.getLatitude()*1E6;
		            Double lng = i.getLongitude()*1E6;
		            
		            
		            GeoPoint iPoint = new GeoPoint(lat.intValue(), lng.intValue());
		            
		            projection.toPixels(iPoint, mypoint);
		           		            
		            // An x of 0 means there is no previous point yet, so the first point of a
		            // chain draws no line. A previous point that projected exactly to pixel x 0 is
		            // treated the same way.
		            if (previousLocation.x != 0)
		            	canvas.drawLine(previousLocation.x, previousLocation.y, mypoint.x, mypoint.y, paint);
		            
		            // Distances are added only from the second point of a chain onward, so the
		            // first point's getDistanceToLastLocation is not counted.
		            if (previousGeoPoint != null)
		            	activityTracker.totalDistance += i.getDistanceToLastLocation();
		            
		            // Only null versus non-null matters here, as a marker that the chain has a
		            // predecessor.
		            previousGeoPoint = new GeoPoint(iPoint.getLatitudeE6(), iPoint.getLongitudeE6());       
		            previousLocation.set(mypoint.x, mypoint.y);
		           
				}
			}
			else {
				for (List<MyLocation> l : activityTracker.activeLocations) {
					for (MyLocation i: l) {
						
						 Double lat = i.getLatitude()*1E6;
				         Double lng = i.getLongitude()*1E6;
				         
				         
				         GeoPoint iPoint = new GeoPoint(lat.intValue(), lng.intValue());
				         
				         projection.toPixels(iPoint, mypoint);
				        		            
				         if (previousLocation.x != 0)
				        	 canvas.drawLine(previousLocation.x, previousLocation.y, mypoint.x, mypoint.y, paint);
				            
				         if (previousGeoPoint != null)
				        	 activityTracker.totalDistance += i.getDistanceToLastLocation();
				         
				         previousGeoPoint = new GeoPoint(iPoint.getLatitudeE6(), iPoint.getLongitudeE6());       
				         previousLocation.set(mypoint.x, mypoint.y);
				            
						
						
					}
					
				// Clearing both markers after each list makes every recorded list its own unjoined
				// polyline and keeps its first point's distance out of the total.
				previousLocation = new Point();
				previousGeoPoint = null;
					
				}
				
				// The current list is drawn last, and it starts unjoined whenever activeLocations
				// was walked first.
				for (MyLocation i : activityTracker.myLocations) {
	                
					Double lat = i.getLatitude()*1E6;
					Double lng = i.getLongitude()*1E6;
	            
					GeoPoint iPoint = new GeoPoint(lat.intValue(), lng.intValue());	            
					projection.toPixels(iPoint, mypoint);
	           		            
					if (previousLocation.x != 0)
						canvas.drawLine(previousLocation.x, previousLocation.y, mypoint.x, mypoint.y, paint);
	            
					if (previousGeoPoint != null)
						activityTracker.totalDistance += i.getDistanceToLastLocation();
	            
					previousGeoPoint = new GeoPoint(iPoint.getLatitudeE6(), iPoint.getLongitudeE6());       
					previousLocation.set(mypoint.x, mypoint.y);
	            
				}
			}
			
			// The check is made on myLocation, while the speed in m/s is read from the static
			// ActivityTracker.location.
			if(myLocation.hasSpeed()) {
				String strSpeed = null;
				float speed = ActivityTracker.location.getSpeed(); 
								
				if (activityTracker.unit.equals("us"))
					strSpeed = (UnitConverter.meterSecondToMilesHour(speed)) + "mph";
				
				else
					strSpeed = (UnitConverter.meterSecondToKilometerHour(speed)) + "km/h";
				
				mapViewActivity.getSpeedText().setText(strSpeed);
			}
			
			// Only "us" gives miles, and any other unit value shows kilometres.
			if (activityTracker.unit.equals("us"))
				mapViewActivity.getDistanceText().setText(UnitConverter.meterToMiles(activityTracker.totalDistance)+"mi");
			
			else
				mapViewActivity.getDistanceText().setText(UnitConverter.meterToKilometer(activityTracker.totalDistance)+"km");
				
			
			// This runs on every draw, so it must run after totalDistance is rebuilt above, or it
			// would compare a partial or zero total.
			checkMovement();			
			// The figure is offset 10 pixels right of the dot and 10 pixels up from it.
			canvas.drawBitmap(bmpFatPerson, point.x + 10, point.y - 10, paint);
			
		}
		super.draw(canvas, mapView, shadow);

	}

	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
           
            // Returning false leaves taps to other overlays and the map.
            return false;
	}
	
	// Every 300 seconds, reward movement of more than 10 meters with a thinner figure
	private void checkMovement() {
		int chronometerSecond = mapViewActivity.getChronometerSecond();
		lastChronometerSecond = chronometerSecond;
				
        // Integer division maps seconds 0–299 to period 0 and 300–599 to period 1, so the
        // evaluation runs once when the period number changes. The cap below 5 keeps validPeriod
        // within the fatman0 to fatman5 drawables.
        int checkPeriod = chronometerSecond / 300;
        if (checkPeriod!= activityTracker.lastCheckPeriod && activityTracker.validPeriod < 5) {
        	// With lastDistance 100, a total of 115 passes 110, so the figure thins and
        	// lastDistance becomes 115. A total of 105 shows the move-on toast and keeps 100 as
        	// the base.
        	if (activityTracker.totalDistance > activityTracker.lastDistance + 10) {
        		activityTracker.lastDistance = activityTracker.totalDistance;
        		Toast.makeText(mapViewActivity, R.string.toast_note_thinner, Toast.LENGTH_LONG).show();
        		try { 
        			activityTracker.validPeriod++;
        			
        			if (activityTracker.gender.equals("male"))
        				bmpFatPerson = BitmapFactory.decodeResource(mapViewActivity.getResources(), 
             						R.drawable.class.getField("fatman"+activityTracker.validPeriod).getInt(null));
        			else
        				bmpFatPerson = BitmapFactory.decodeResource(mapViewActivity.getResources(), 
        						R.drawable.class.getField("fatwoman"+activityTracker.validPeriod).getInt(null));
        			
        			} catch (Exception e) {  }
        	}
        	else 
        		Toast.makeText(mapViewActivity, R.string.toast_note_move_on, Toast.LENGTH_LONG).show();
        }
        // This is stored on every call, so later calls in the same period skip the evaluation.
        activityTracker.lastCheckPeriod = checkPeriod;
	}
	
	/**
	 * Only the period-0 bitmap is restored, and validPeriod and the distance fields are left
	 * unchanged.
	 */
	void reset() {
		if (activityTracker.gender.equals("male"))
			bmpFatPerson = BitmapFactory.decodeResource(mapViewActivity.getResources(),
					R.drawable.fatman0);
		else
			bmpFatPerson = BitmapFactory.decodeResource(mapViewActivity.getResources(),
					R.drawable.fatwoman0);
		
		
	}
}
