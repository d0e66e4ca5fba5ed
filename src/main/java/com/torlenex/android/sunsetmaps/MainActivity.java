/*
 * Shows the place handed over in the launching intent's latitude, longitude and address extras, or
 * the no_place text when latitude is the -999 default. A place that a search sends back goes
 * through the same showPlace. search and openPreferences both start their screens for a result
 * with request code 0, so onActivityResult tells the answers apart by result code alone.
 * openSunTimes starts its screen without asking for a result.
 */
package com.torlenex.android.sunsetmaps;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * The main screen: shows the place it holds, searches for another one and opens the settings and
 * the sun times.
 */
public class MainActivity extends Activity {

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		showPlace(getIntent());
	}

	/** Shows the address and coordinates in the intent's extras. */
	private void showPlace(Intent intent) {
		double lat = intent.getDoubleExtra("latitude", -999);
		double lng = intent.getDoubleExtra("longitude", -999);
		TextView placeView = (TextView) findViewById(R.id.place);
		// -999 coordinates mean no place is handed over, and the address is only a filler
		if (lat == -999) {
			placeView.setText(R.string.no_place);
		} else {
			// Doubles print through Double.toString, so latitude 40.7128 and longitude -74.0060
			// show as "40.7128, -74.006" below the address.
			placeView.setText(intent.getStringExtra("address") + "\n" + lat + ", " + lng);
		}
	}

	public void search(View view) {
		EditText searchField = (EditText) findViewById(R.id.search_field);
		Intent intent = new Intent(this, SearchableActivity.class);
		intent.setAction(Intent.ACTION_SEARCH);
		// The field's text goes over as typed, untrimmed and possibly empty.
		intent.putExtra("query", searchField.getText().toString());
		// SearchableActivity answers with setResult, which only a caller for a result receives.
		startActivityForResult(intent, 0);
	}

	public void openPreferences(View view) {
		startActivityForResult(new Intent(this, Preferences.class), 0);
	}

	public void openSunTimes(View view) {
		startActivity(new Intent(this, SunriseSunsetScreen.class));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Preferences answers 3, and nothing reads the units setting yet.
		if (resultCode == SearchableActivity.SEARCH_CODE_RESULT) {
			// showPlace reads the result's extras exactly as it reads a launch intent's.
			showPlace(data);
		}
	}
}
