/*
 * Runs a search the way a user does: it types into MainActivity's field, clicks Search, then
 * builds SearchableActivity from the intent that was asked for. Geocoding runs on AsyncTask,
 * forced inline here, and its places come from the GeocoderStandIn shadow's table. A tapped result
 * goes back to the main screen, which then shows it.
 */
package com.torlenex.android.sunsetmaps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class SearchableActivityTest {

	private MainActivity main;
	private IntentForResult request;

	@Before
	public void runGeocodingAtOnce() {
		// Runs AsyncTask background work at once on the calling thread, so the geocoding is done
		// by the time search returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** Types the query on the main screen, taps Search and opens the search it asks for. */
	private SearchableActivity search(String query) {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((EditText) main.findViewById(R.id.search_field)).setText(query);
		main.findViewById(R.id.search_button).performClick();
		request = shadowOf(main).getNextStartedActivityForResult();
		SearchableActivity search = Robolectric.buildActivity(SearchableActivity.class, request.intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return search;
	}

	private static String row(ListView list, int position) {
		// With no view to reuse, the adapter builds the row from scratch.
		return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
	}

	@Test
	public void aTappedMatchComesBackToTheMainScreen() {
		SearchableActivity search = search("New York");
		assertEquals(Intent.ACTION_SEARCH, request.intent.getAction());
		assertEquals("New York", request.intent.getStringExtra("query"));
		ListView list = search.getListView();
		assertEquals(2, list.getCount());
		// Row 0 is a header, so one match makes a count of 2 and sits at position 1.
		assertEquals("Search Results (Tap One)", row(list, 0));
		assertEquals("New York, NY, U.S.A.", row(list, 1));

		list.performItemClick(null, 1, 1);
		assertEquals(SearchableActivity.SEARCH_CODE_RESULT, shadowOf(search).getResultCode());
		shadowOf(main).receiveResult(request.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		// -74.0060 shows as -74.006 through Double.toString.
		assertEquals("New York, NY, U.S.A.\n40.7128, -74.006", MainActivityTest.placeText(main));
	}

	@Test
	public void listsLocalityAndCountryWithoutAnAddressLineAndNothingForNoMatch() {
		// The lower-case query still finds Paris because matching ignores case; with no address
		// line the row is locality and country.
		assertEquals("Paris, France", row(search("paris").getListView(), 1));
		// No locality leaves the country after the dropped comma
		assertEquals(" Nepal", row(search("Mount  Everest").getListView(), 1));
		// No match leaves the list with no adapter at all rather than an empty one.
		assertNull(search("Atlantis").getListView().getAdapter());
	}
}
