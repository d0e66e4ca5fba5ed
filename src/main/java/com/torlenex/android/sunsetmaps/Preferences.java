/*
 * A settings screen that loads the units preference layout and reports result code 3 to the
 * activity that started it.
 */
package com.torlenex.android.sunsetmaps;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;

public class Preferences extends PreferenceActivity{

	
	   @Override
		protected void onCreate(Bundle savedInstanceState) {
		    super.onCreate(savedInstanceState);
		    Intent i = new Intent();
		    // The result is set before any user action, so the caller receives code 3 with an
		    // empty intent when this screen closes.
		    setResult(3, i);
		    setContentView(R.layout.options_background);
		    
		    addPreferencesFromResource(R.xml.units_preference);

	   }
	
}
