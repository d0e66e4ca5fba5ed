/*
 * Stand-in for the geocoding server behind android.location.Geocoder, which nothing serves under
 * Robolectric: a shadow that looks place names up in a small table of its own. Listed in
 * src/test/resources/robolectric.properties.
 */
package com.torlenex.android.sunsetmaps.stubs;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@Implements(Geocoder.class)
public class GeocoderStandIn {

	// Feature name, address line, locality, country, latitude, longitude; null where a place has none
	private static final Object[][] PLACES = {
		{"New York", "New York, NY, United States", "New York", "United States", 40.7128, -74.0060},
		{"London", "London, UK", "London", "United Kingdom", 51.5074, -0.1278},
		{"Paris", null, "Paris", "France", 48.8566, 2.3522},
		{"Reykjavik", null, "Reykjavik", "Iceland", 64.1466, -21.9426},
		{"Mount Everest", null, null, "Nepal", 27.9881, 86.9250},
	};

	@Implementation
	protected static boolean isPresent() {
		// Always true here, whereas on a device Geocoder.isPresent is false when no geocoding
		// service is installed.
		return true;
	}

	/** Finds the places whose names hold every comma-separated term of locationName, ignoring case. */
	@Implementation
	protected List<Address> getFromLocationName(String locationName, int maxResults) {
		List<Address> addresses = new ArrayList<Address>();
		if (locationName.trim().isEmpty()) {
			return addresses;
		}
		for (Object[] place : PLACES) {
			String names = "";
			for (int i = 0; i < 4; i++) {
				if (place[i] != null) {
					names += ((String) place[i]).toLowerCase(Locale.ROOT) + ",";
				}
			}
			boolean matches = true;
			for (String term : locationName.split(",")) {
				matches &= names.contains(term.trim().toLowerCase(Locale.ROOT));
			}
			if (matches && addresses.size() < maxResults) {
				Address address = new Address(Locale.getDefault());
				address.setFeatureName((String) place[0]);
				if (place[1] != null) {
					address.setAddressLine(0, (String) place[1]);
				}
				address.setLocality((String) place[2]);
				address.setCountryName((String) place[3]);
				address.setLatitude((Double) place[4]);
				address.setLongitude((Double) place[5]);
				addresses.add(address);
			}
		}
		return addresses;
	}
}
