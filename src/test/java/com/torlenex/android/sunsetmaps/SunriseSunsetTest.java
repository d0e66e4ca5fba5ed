/*
 * Checks SunriseSunset directly against published times within two minutes, and for the polar null
 * cases, then checks the sun-times screen end to end. sunTimesAfterFix opens that screen from
 * MainActivity's button and feeds it one simulated GPS location. It then pauses the screen to
 * check it stops listening and parses the two times shown back into Dates.
 */
package com.torlenex.android.sunsetmaps;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.text.DateFormat;
import java.time.Instant;
import java.time.ZoneOffset;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class SunriseSunsetTest {

	private static final long TWO_MINUTES = 120000;

	private static void assertNear(String expected, Date actual) {
		// Instant.parse reads the ISO UTC text, and the absolute gap may be at most TWO_MINUTES,
		// 120000 ms, either way.
		long difference = Math.abs(Instant.parse(expected).toEpochMilli() - actual.getTime());
		assertTrue(expected + " but was " + actual.toInstant(), difference <= TWO_MINUTES);
	}

	@Test
	public void matchesPublishedTimesOnTheCalendarDayOfTheZone() {
		// London on 21 June 2024: 04:43 and 21:21 British Summer Time
		SunriseSunset london = new SunriseSunset(51.5074, -0.1278, Date.from(Instant.parse("2024-06-21T12:00:00Z")), 0);
		// Offset 0 still lands on 21 June, so 04:43 BST, one hour ahead of UTC, is checked as
		// 03:43Z.
		assertNear("2024-06-21T03:43:00Z", london.getSunrise());
		assertNear("2024-06-21T20:21:00Z", london.getSunset());
		// New York on the same day, 05:25 and 20:31 Eastern Daylight Time: the sunset falls after
		// midnight UTC, but within that day in the zone
		SunriseSunset newYork = new SunriseSunset(40.7128, -74.0060, Date.from(Instant.parse("2024-06-21T12:00:00Z")), -4);
		// Offset -4 makes dayStart 04:00Z, so local 05:25 is 09:25Z.
		assertNear("2024-06-21T09:25:00Z", newYork.getSunrise());
		assertNear("2024-06-22T00:31:00Z", newYork.getSunset());
	}

	@Test
	public void noSunriseInPolarNightAndNoSunsetInMidnightSun() {
		// Tromsø, Norway
		SunriseSunset polarNight = new SunriseSunset(69.65, 18.96, Date.from(Instant.parse("2024-12-21T12:00:00Z")), 0);
		// At 69.65 north on 21 December cosH is above 1, so getEvent returns null; in June it is
		// below -1 and the sunset is null.
		assertNull(polarNight.getSunrise());
		SunriseSunset midnightSun = new SunriseSunset(69.65, 18.96, Date.from(Instant.parse("2024-06-21T12:00:00Z")), 0);
		assertNull(midnightSun.getSunset());
	}

	/** Opens the sun times from the main screen and hands it one GPS fix. */
	private static Date[] sunTimesAfterFix(double lat, double lng) throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.sun_times_button).performClick();
		ActivityController<SunriseSunsetScreen> controller =
				Robolectric.buildActivity(SunriseSunsetScreen.class, shadowOf(main).getNextStartedActivity()).setup();
		SunriseSunsetScreen screen = controller.get();
		LocationManager locationManager = (LocationManager) screen.getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		fix.setTime(System.currentTimeMillis());
		shadowOf(locationManager).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
		controller.pause();
		// An empty listener list after pause shows the screen unregisters from location updates
		// when paused.
		assertTrue(shadowOf(locationManager).getRequestLocationUpdateListeners().isEmpty());

		DateFormat df = DateFormat.getDateTimeInstance();
		// Parsing with the default-locale date-time format throws ParseException unless the screen
		// shows times in that same format, hence throws Exception.
		return new Date[] {df.parse(timeShownIn(screen, R.id.sunrise_time)), df.parse(timeShownIn(screen, R.id.sunset_time))};
	}

	private static String timeShownIn(SunriseSunsetScreen screen, int id) {
		// The time sits on the second line of the view's text.
		return ((TextView) screen.findViewById(id)).getText().toString().split("\n")[1].trim();
	}

	@Test
	public void showsTheNextSunriseAndSunsetAfterAFix() throws Exception {
		long now = System.currentTimeMillis();
		for (Date time : sunTimesAfterFix(51.5074, -0.1278)) {
			// One second of slack below now covers the milliseconds the shown text drops; 25 hours
			// ahead covers the next event of each kind.
			assertTrue(time.toString(), time.getTime() > now - 1000 && time.getTime() < now + 25 * 3600000L);
		}
	}

	@Test
	public void stepsForwardDayByDayNearAPole() throws Exception {
		// At 89 degrees north the sun only rises and sets on a few days around the equinoxes.
		long now = System.currentTimeMillis();
		for (Date time : sunTimesAfterFix(89, 0)) {
			int month = time.toInstant().atZone(ZoneOffset.UTC).getMonthValue();
			// At 89 north the screen must look ahead until it finds a day with an event, which
			// only March or September dates have here.
			assertTrue(time.toString(), (month == 3 || month == 9) && time.getTime() > now - 1000);
		}
	}
}
