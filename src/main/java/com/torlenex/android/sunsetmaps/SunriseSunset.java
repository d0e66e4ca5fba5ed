/*
 * Computes one calendar day's sunrise or sunset at a fixed UTC offset. The constructor fixes the
 * day of the year and the UTC instant of that day's local midnight. getSunrise and getSunset share
 * getEvent, which adds the event's local hour to that midnight, so every result falls within that
 * local day, or is null when the sun stays up or down.
 */
package com.torlenex.android.sunsetmaps;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Computes the sunrise and the sunset of one calendar day at one place with the standard
 * solar-position calculation. The zenith of 90.833 degrees puts the sun's upper edge on the
 * horizon, refraction included.
 */
public class SunriseSunset {

	private static final double ZENITH = 90.833;

	private double latitude, longitude, timeZoneOffset;
	private int dayOfYear;
	// Midnight at the start of the day, in that time zone
	private long dayStart;

	/**
	 * @param timeZoneOffset hours from UTC; the day is the calendar day of date in that zone
	 */
	public SunriseSunset(double latitude, double longitude, Date date, double timeZoneOffset) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.timeZoneOffset = timeZoneOffset;
		long offsetMillis = Math.round(timeZoneOffset * 3600000);
		Calendar day = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		// Shifting by the offset and then reading in UTC yields the zone's calendar fields:
		// 2024-06-21T02:00Z at offset -4 reads as 20 June, day 172.
		day.setTimeInMillis(date.getTime() + offsetMillis);
		dayOfYear = day.get(Calendar.DAY_OF_YEAR);
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		dayStart = day.getTimeInMillis() - offsetMillis;
	}

	/** @return the sunrise on that day, or null when the sun does not rise */
	public Date getSunrise() {
		return getEvent(true);
	}

	/** @return the sunset on that day, or null when the sun does not set */
	public Date getSunset() {
		return getEvent(false);
	}

	private Date getEvent(boolean rising) {
		double lngHour = longitude / 15;
		// Approximate time of the event, in days of the year
		double t = dayOfYear + ((rising ? 6 : 18) - lngHour) / 24;
		// The sun's mean anomaly, true longitude and right ascension (in hours, in L's quadrant)
		double m = 0.9856 * t - 3.289;
		double l = normalize(m + 1.916 * sin(m) + 0.020 * sin(2 * m) + 282.634, 360);
		double ra = normalize(Math.toDegrees(Math.atan(0.91764 * Math.tan(Math.toRadians(l)))), 360);
		// atan returns only -90 to 90 degrees, so this moves ra into l's quadrant: l = 100 gives
		// 280.88 + 90 - 270 = 100.88, about 6.73 hours.
		ra = (ra + Math.floor(l / 90) * 90 - Math.floor(ra / 90) * 90) / 15;
		// The sun's declination and local hour angle
		double sinDec = 0.39782 * sin(l);
		double cosDec = Math.cos(Math.asin(sinDec));
		double cosH = (cos(ZENITH) - sinDec * sin(latitude)) / (cosDec * cos(latitude));
		if (cosH > 1 || cosH < -1) {
			// Above 1 the sun stays below the horizon all day, below -1 above it
			return null;
		}
		double h = Math.toDegrees(Math.acos(cosH));
		if (rising) {
			h = 360 - h;
		}
		double ut = h / 15 + ra - 0.06571 * t - 6.622 - lngHour;
		// New York's sunset wraps to about 20.5 local hours, which from a dayStart of 04:00Z is
		// 00:31Z the next UTC day.
		double localTime = normalize(ut + timeZoneOffset, 24);
		return new Date(dayStart + Math.round(localTime * 3600000));
	}

	private static double normalize(double value, double range) {
		// Floor wraps negatives up: -30 in 360 gives 330.
		return value - Math.floor(value / range) * range;
	}

	private static double sin(double degrees) {
		return Math.sin(Math.toRadians(degrees));
	}

	private static double cos(double degrees) {
		return Math.cos(Math.toRadians(degrees));
	}
}
