/*
 * Shows the next sunrise and sunset for the device's GPS position. onResume builds a fresh
 * location listener and registers it, and onPause unregisters it. Each fix stores the coordinates
 * and asks SunriseSunset for today's times. When a time has already passed or is missing, it moves
 * to a later day, then writes both formatted results into two text views.
 */
package com.torlenex.android.sunsetmaps;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Date;

public class SunriseSunsetScreen extends Activity {
	
	/**
	 * Overwritten by every location fix and read only inside the listener.
	 */
	private double lat, lng;
    private LocationManager locationManager;
    private LocationListener locationListener;
    
	public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.sunrise_sunset_layout);
	}
	
	public void onResume() {
        super.onResume();
        
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        
        locationListener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				lat = location.getLatitude();
				lng = location.getLongitude();
				TextView sunriseView = (TextView) findViewById(R.id.sunrise_time);
				TextView sunsetView  = (TextView) findViewById(R.id.sunset_time);
				Date currentDate = new Date();
				
				SunriseSunset sss0 = new SunriseSunset(lat, lng, currentDate, 0);
				Date sunrise = sss0.getSunrise();
				int i = 1;
				// A sunrise already past is replaced by tomorrow's: at 09:00 with sunrise at
				// 06:30, the date moves ahead 86400000 ms, one day.
				if (sunrise != null && currentDate.after(sunrise)) {
					 SunriseSunset sss1 = new SunriseSunset(lat, lng, new Date(currentDate.getTime() + 86400000), 0);
				 	sunrise = sss1.getSunrise();	
				}

				// No sunrise on this day (polar regions): step forward day by day until one is found
				while (sunrise == null) {
				 	// Day i after today is tried, starting at 1. After i is incremented, a sunrise
				 	// that is already past is swapped for the following day's.
				 	SunriseSunset sss1 = new SunriseSunset(lat, lng, new Date(currentDate.getTime() + (86400000L * i)), 0);
				 	sunrise = sss1.getSunrise();
				 	i++;
				 	if (sunrise != null && currentDate.after(sunrise)) {
				 		SunriseSunset sss2 = new SunriseSunset(lat, lng, new Date(currentDate.getTime() + (86400000L * i)), 0);
				 	    sunrise = sss2.getSunrise();
				 	}
				}
				
				
				Date sunset  = sss0.getSunset();
				int j = 1;
				if (sunset != null && currentDate.after(sunset)) {
					 SunriseSunset sss1 = new SunriseSunset(lat, lng, new Date(currentDate.getTime() + 86400000), 0);
					 sunset = sss1.getSunset();
				}

				// Mirrors the sunrise search, with its own day counter j.
				while (sunset == null) {
				 	SunriseSunset sss1 = new SunriseSunset(lat, lng, new Date(currentDate.getTime() + (86400000L * j)), 0);
				 	sunset = sss1.getSunset();
				 	j++;
				 	if (sunset != null && currentDate.after(sunset)) {
				 		SunriseSunset sss2 = new SunriseSunset(lat, lng, new Date(currentDate.getTime() + (86400000L * j)), 0);
				 		sunset = sss2.getSunset();
				 	}
				}

				DateFormat df = DateFormat.getDateTimeInstance();
				String sunriseString = getResources().getString(R.string.sunrise);
				String sunsetString  = getResources().getString(R.string.sunset);
		    	sunriseView.setText(sunriseString + ":\n " + df.format(sunrise));
		    	sunsetView.setText(sunsetString + ":\n" + df.format(sunset));
			}

			@Override
			public void onProviderDisabled(String provider) {}

			@Override
			public void onProviderEnabled(String provider) {}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {}
        	
        };
        // Fixes arrive at most every 500 ms and only after the device moves 100 m.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 500L, 100.0f, locationListener);
	}

	public void onPause() {
        super.onPause();
        // Pairs with the listener created in each onResume, so registrations do not pile up across
        // pause and resume cycles.
        locationManager.removeUpdates(locationListener);
	}
}
