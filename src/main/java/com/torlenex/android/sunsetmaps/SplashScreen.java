/*
 * Shows a splash layout and, after a delay, opens MainActivity with sentinel coordinates, then
 * finishes. The launch task is posted in onResume and removed in onPause, so leaving and returning
 * restarts the full delay. Pressing back cancels the pending launch and closes the app without
 * starting MainActivity.
 */
package com.torlenex.android.sunsetmaps;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;

public class SplashScreen extends Activity {

	private Runnable aUpdateTimeTask;
	private Handler aHandler;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_screen);

		aHandler = new Handler();
		aUpdateTimeTask = new Runnable() {
			public void run() {
				
				// -999 coordinates mean no location is handed over
				Intent launchApp = new Intent(SplashScreen.this,
						MainActivity.class);
				launchApp.putExtra("latitude", -999.0);
				launchApp.putExtra("longitude", -999.0);
				launchApp.putExtra("address", "bulya");
				SplashScreen.this.startActivity(launchApp);
				SplashScreen.this.finish();
			}
		};
	}

	@Override
	public void onResume() {
		super.onResume();

		// The 2200 ms delay runs from each resume.
		aHandler.postDelayed(aUpdateTimeTask, 2200);

	}

	@Override
	public void onPause() {
		super.onPause();
		// onResume posts the task again, so a pending one is removed here.
		aHandler.removeCallbacks(aUpdateTimeTask);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Removing the callback first stops the delayed launch from firing after the user
			// backs out.
			aHandler.removeCallbacks(aUpdateTimeTask);
			finish();
		}
		return false;
	}

}
