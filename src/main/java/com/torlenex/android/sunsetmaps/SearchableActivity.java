/*
 * Geocodes a search query and lets the user pick one match to send back. onCreate normalizes the
 * query's separators to commas and starts a background geocoding task. That task writes up to five
 * formatted matches into the activity's addressCoordinateArray and returns "success". On success,
 * onPostExecute calls setListContent, which binds the array to the list through MyArrayAdapter.
 * Tapping a row returns that entry's address and coordinates under result code SEARCH_CODE_RESULT
 * and finishes the activity.
 */
package com.torlenex.android.sunsetmaps;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

public class SearchableActivity extends ListActivity {

	private boolean listAdapterIsSet = false;
	private ListActivity listActivity = this;
	public static final int SEARCH_CODE_RESULT = 76;
	private AsyncAndroidAPIGeocoder androidAPIGeocoderTask;
	//the addresses and coordinates returned by the geocoder
	private AddressCoordinates[] addressCoordinateArray;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchable_activity);
		Intent intent = getIntent();
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			String query = intent.getStringExtra("query");
			// Spaces become commas and doubled commas collapse, e.g. "New  York" becomes
			// "New,,York" and then "New,York" after the ",," step.
			query = query.replaceAll(" ", ",");
			query = query.replaceAll("  ", ",");
			query = query.replaceAll(",,", ",");
			// The task holds the activity only weakly, and its result arrives later through
			// setListContent.
			androidAPIGeocoderTask = new AsyncAndroidAPIGeocoder(this, query);
			androidAPIGeocoderTask.execute();
		}
	}

	/**
	 * Called after the geocoding operation has completed. Shows the found
	 * addresses in the ListView under a header; tapping one returns its
	 * address and coordinates to the calling activity.
	 */
	public void setListContent() {
		TextView header = new TextView(this);
		header.setText("Search Results (Tap One)");
		header.setTextColor(0xFF000052);
		header.setGravity(Gravity.CENTER);
		header.setHeight(convertDpToPixel(46.7f,
				getApplicationContext()));
		header.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
		header.setBackgroundColor(0xFFFFFFFF);
		ListView lv = getListView();
		// The flag keeps a second call from stacking another header above the list.
		if (listAdapterIsSet == false) {
			lv.addHeaderView(header);
		}
		// The adapter wraps the array the background task filled, so this must run only after a
		// successful geocode.
		MyArrayAdapter myArrayAdapter = new MyArrayAdapter();
		setListAdapter(myArrayAdapter);
		listAdapterIsSet = true;
		lv.setTextFilterEnabled(true);
		lv.setBackgroundColor(0xFF000052);
		lv.setCacheColorHint(0);
		Resources resources = getResources();
		Drawable listDivider = resources.getDrawable(R.drawable.list_divider);
		lv.setDivider(listDivider);
		lv.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position 0 is the header
				if (position != 0) {
					// Rows are shifted by one because of the header, so tapping position 1 reads
					// index 0.
					double lat = addressCoordinateArray[position - 1].lat;
					double lng = addressCoordinateArray[position - 1].lng;
					String address = addressCoordinateArray[position - 1].address;
					
					Intent intent = new Intent(SearchableActivity.this, MainActivity.class);
					intent.putExtra("address", address);
					intent.putExtra("latitude", lat);
					intent.putExtra("longitude", lng);
					// The caller reads the extras under the keys "address", "latitude" and
					// "longitude".
					setResult(SEARCH_CODE_RESULT, intent);
					finish();
				}
			}
		});
	}


	/**
	 * Scales dp by densityDpi/160 and rounds to the nearest pixel. Example: 46.7 dp at 320 dpi gives
	 * 93.4 px, which rounds to 93.
	 */
	public static int convertDpToPixel(float dp, Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		float px = dp
				* (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
		return Math.round(px);
	}

	/**
	 * Holds one display string and its coordinates; the outer class reads the private fields
	 * directly, which nesting allows.
	 */
	public static class AddressCoordinates {
		private String address;
		private double lat;
		private double lng;
		
		public AddressCoordinates(String address, double lat, double lng) {
			this.address = address;
			this.lat = lat;
			this.lng = lng;
		}
	}

	/**
	 * Being static with a weak reference, the task does not keep a finished activity alive; if the
	 * activity is gone, it does nothing.
	 */
	private static class AsyncAndroidAPIGeocoder extends AsyncTask<Void, Integer, String> {
		private WeakReference<SearchableActivity> parentReference;
		private String locationName;
		
		public AsyncAndroidAPIGeocoder(SearchableActivity parent, String locationName) {
			parentReference = new WeakReference<SearchableActivity>(parent);
			this.locationName = locationName;
		}
		
		@Override
		public String doInBackground(Void... args) {
			// Stays null unless at least one address was found, and onPostExecute shows the list
			// only for a non-null result.
			String result = null;
			boolean addressAvailable = false;
			SearchableActivity parent = parentReference.get();
			if (parent != null) {
				Geocoder gcd = new Geocoder(parent, Locale.getDefault());
				List<Address> addresses;
				try {
					String message;
					if (Geocoder.isPresent()) {
						message = "available";
					} else {
						message = "not available";
						Log.i("Geocoder_Status", message);
						// A missing geocoder backend is routed to the catch below, so the task
						// returns null.
						throw new Exception("Geocoder backend not implemented");
					}
					addresses = gcd.getFromLocationName(locationName, 5);
					if (addresses != null) {
						if (addresses.size() > 0) addressAvailable = true;
					}
					if (addresses != null ) {
						if (addressAvailable) {
							// The array is allocated only for a non-empty result, sized to the
							// number of matches.
							parent.addressCoordinateArray = new AddressCoordinates[addresses.size()];
						}
						int addressIncrementer = 0; //increments through the number of addresses returned.
						for (Address adrs : addresses) {
							String addressLine;
							// Prefers the first address line, else builds "locality, country" with
							// nulls as empty strings.
							if (adrs.getMaxAddressLineIndex() > -1) {
								addressLine = adrs.getAddressLine(0);
							} else {
								addressLine = "";
							}
							if (addressLine == null || addressLine.equals("")) {
								String locality;
								if (adrs.getLocality() == null) {
									locality = "";
								} else {
									locality = adrs.getLocality();
								}
								String countryName;
								if (adrs.getCountryName() == null) {
									countryName = "";
								} else {
									countryName = adrs.getCountryName();
								}
								addressLine = locality + ", " + countryName;
							}
	
							// remove "null," from string
							addressLine = addressLine.replace("null ,", "");
							addressLine = addressLine.replace(", ,", ",");
							// Example: a null locality with country "France" gives ", France",
							// which becomes " France" here.
							if (addressLine.charAt(0) == ',') {
								addressLine = addressLine.replaceFirst(",", "");
							}
							addressLine = addressLine.replace("United States", "U.S.A.");
							parent.addressCoordinateArray[addressIncrementer] = new AddressCoordinates(addressLine, adrs.getLatitude(), adrs.getLongitude());
							addressIncrementer++;
						} //end of for(Address adrs : addresses)
						if (addressAvailable) result = "success";
					} //end of if (addresses != null)
				} catch (Exception e) {
	
				} //end of try/catch
			}
			return result;
		}
	
		//update the UI
		@Override
		public void onPostExecute(String result) {
			SearchableActivity parent = parentReference.get();
			// The list is filled only when the task was not cancelled, the activity still exists
			// and geocoding succeeded.
			if (!isCancelled() && parent != null && result != null) {
				parent.setListContent();
			}
		}
	
		@Override
		protected void onCancelled(String result) {
		}
	}


	/**
	 * The adapter is an inner class so getView can read the activity's array.
	 */
	class MyArrayAdapter extends ArrayAdapter<AddressCoordinates> {

		MyArrayAdapter() {
			super(SearchableActivity.this, R.layout.edit_waypoint_list_rowsource, R.id.rowlayout, addressCoordinateArray);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {			
			// The superclass inflates the row, then the text it set from toString() is replaced
			// with the address string.
			View row = super.getView(position, convertView, parent);
			final TextView tv = (TextView) row.findViewById(R.id.rowlayout);
			tv.setText(addressCoordinateArray[position].address);
			return row;
		}
	}
}
