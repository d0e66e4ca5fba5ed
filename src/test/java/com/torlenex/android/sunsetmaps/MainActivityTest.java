/*
 * Drives the real activities under Robolectric's paused main looper, whose clock idleFor moves on.
 * The launch test follows the splash screen into MainActivity, and the back test checks that no
 * main screen follows a back press. The settings test walks the preference list and its choice
 * dialog, then hands result code 3 back to MainActivity. placeText is shared with
 * SearchableActivityTest.
 */
package com.torlenex.android.sunsetmaps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	static String placeText(MainActivity main) {
		return ((TextView) main.findViewById(R.id.place)).getText().toString();
	}

	@Test
	public void launcherOpensMainScreenWithoutAPlaceAfter2200ms() {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.torlenex.android.sunsetmaps");
		assertEquals(SplashScreen.class.getName(), launcher.getComponent().getClassName());
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launcher).setup().get();
		// Idling 2100 ms and then 200 ms more brackets the splash delay between those two totals,
		// 2100 and 2300 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		assertNull(shadowOf(splash).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		// The intent the splash started yields the no_place text, so it carries no place.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		assertEquals(main.getString(R.string.no_place), placeText(main));
	}

	@Test
	public void backOnTheSplashCancelsTheMainScreen() {
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Five seconds is well past the delay, so an empty queue shows the back press cancelled
		// the pending start rather than delaying it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void showsTheHandedOverPlace() {
		Intent intent = new Intent().putExtra("latitude", 48.8566).putExtra("longitude", 2.3522)
				.putExtra("address", "Paris, France");
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		assertEquals("Paris, France\n48.8566, 2.3522", placeText(main));
	}

	@Test
	public void settingsKeepTheChosenUnitsAndAnswer3() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.settings_button).performClick();
		IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		ActivityController<Preferences> controller = Robolectric.buildActivity(Preferences.class, request.intent).setup();
		// Runs the work posted to the main looper before the list is read.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = controller.get().getListView();
		// The first row opens an alert dialog of choices; choosing its second entry (index 1)
		// stores "imperial" under the units key, as asserted below.
		list.performItemClick(list.getChildAt(0), 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		ListView choices = ShadowAlertDialog.getLatestAlertDialog().getListView();
		choices.performItemClick(choices.getChildAt(1), 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		// Back closes the preference screen, after which it is finishing with result code 3.
		controller.get().onBackPressed();

		assertEquals("imperial", PreferenceManager.getDefaultSharedPreferences(main).getString("units", null));
		assertTrue(controller.get().isFinishing());
		assertEquals(3, shadowOf(controller.get()).getResultCode());
		// Delivering code 3 leaves the no_place text, so this answer shows no place.
		shadowOf(main).receiveResult(request.intent, 3, shadowOf(controller.get()).getResultIntent());
		assertEquals(main.getString(R.string.no_place), placeText(main));
	}
}
