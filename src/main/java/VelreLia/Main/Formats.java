/*
 * Turns raw values into display text for one object, using its unit and decimals settings read
 * through cLib. Speed and distance are converted, scaled and formatted with DecimalFormat and
 * returned as the bare number. Sun times are worked out for today's GMT date and formatted as a
 * time string. Both numeric formatters return an empty string for a magnitude of 777 and use
 * AppState.distanceUnit when the object's unit is OziCE.
 */
package VelreLia.Main;

import android.text.format.Time;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.Date;

public final class Formats {
	/**
	 * Converts a speed in kph to the object's unit and returns only the number, without unit text.
	 */
	static String formatSpeed(int objId, double speed) {

		String unit1string = "";

		DecimalFormat df = new DecimalFormat("#");

		// The cast truncates, so any value from 777.0 to just under 778, of either sign, gives an
		// empty string.
		if ((long) (Math.abs(speed)) == 777) {
			unit1string = "";
		} else {
			if (cLib.Unit1(objId).equals("OziCE")) {
				// distanceUnit 0 is kph, 1 mph, 2 knots; other values keep kph.
				unit1string = "kph";
				if (AppState.distanceUnit == 0) {
					unit1string = "kph";
				}
				if (AppState.distanceUnit == 1) {
					unit1string = "mph";
				}
				if (AppState.distanceUnit == 2) {
					unit1string = "knots";
				}
			} else {
				unit1string = cLib.Unit1(objId);
			}

			// Factors convert from kph and an unknown unit leaves the value as it is; e.g. 12 kph
			// in mph is 12 * 0.6214 = 7.46, printed by Auto as 7.5.
			if (unit1string.equals("kph")) {
				speed = (speed * 1);
			}
			if (unit1string.equals("mph")) {
				speed = (speed * (0.6213711922));
			}
			if (unit1string.equals("knots")) {
				speed = (speed * (0.5399568035));
			}
			if (unit1string.equals("mps")) {
				speed = (speed * (0.2777777778));
			}
			if (unit1string.equals("fps")) {
				speed = (speed * (0.9113444153));
			}
			if (cLib.Decimals(objId).equals("Auto")) {
				df = new DecimalFormat("#");
				// Auto gives one decimal from above -1 to below 10, and whole numbers from 100 up
				// or at -1 and below.
				if (speed > (-1) && speed < (10)) {
					df = new DecimalFormat("0.0");
				}
				if (speed >= 10 && speed < 100) {
					df = new DecimalFormat("#.1");
				}
				if (speed >= 100) {
					df = new DecimalFormat("#");
				}
			} else {
				// The Decimals setting is appended after the point as pattern text; e.g. "00"
				// gives ####0.00.
				String def = "####0." + cLib.Decimals(objId);
				df = new DecimalFormat(def);
			}
			unit1string = df.format(speed);
		}

		return unit1string;
	}

	/**
	 * Returns sunrise (riseOrSet 0) or sunset (riseOrSet 1) as a localised time for today's GMT
	 * date, at the GPS fix when valid, else at the map position.
	 */
	static String formatSunTime(int riseOrSet, int sundiff, int sunzone) {
		int sunRiseSetInt = 0;
		int sunMoonHH = 0;
		int sunMoonMM = 0;
		int sunMoonSS = 0;
		int sunMoonDD = 0;
		int sunMoonMM2 = 0;
		int sunMoonYY = 0;
		String sunriseset = "";
		// The map position is the default; the GPS fix replaces it only when GPS is enabled and
		// has a fix.
		double lat = cLib.xy2Lat(AppState.mapX, AppState.mapY);
		double lon = cLib.xy2Lon(AppState.mapX, AppState.mapY);

		if (AppState.gpsEnabled) {
			if (AppState.hasPositionFix) {
				lat = AppState.latitude;
				lon = AppState.longitude;
			}
		}

		Time curTime = new Time("gmt");
		curTime.setToNow();
		int yyyy = curTime.year;
		int mmmm = curTime.month + 1;
		int dddd = curTime.monthDay;

		String currentzone = Time.getCurrentTimezone();
		
		String sunRiseSet = "";
		if (riseOrSet == 0) {
			// A riseOrSet other than 0 or 1 calls neither getter and leaves the string empty.
			sunRiseSet = cLib.getSunRise(yyyy, mmmm, dddd, lat, lon, sundiff);
		}
		if (riseOrSet == 1) {
			sunRiseSet = cLib.getSunSet(yyyy, mmmm, dddd, lat, lon, sundiff);
		}

		// Field 1 is a status, fields 2 to 7 year, month, day, hour, minute, second;
		// Integer.parseInt throws NumberFormatException on a non-numeric field.
		sunRiseSetInt = Integer.parseInt(AppState.getField(sunRiseSet, 1, "0"));
		sunMoonYY = Integer.parseInt(AppState.getField(sunRiseSet, 2, "2010"));
		sunMoonMM2 = Integer.parseInt(AppState.getField(sunRiseSet, 3, "1"));
		sunMoonDD = Integer.parseInt(AppState.getField(sunRiseSet, 4, "1"));
		sunMoonHH = Integer.parseInt(AppState.getField(sunRiseSet, 5, "1"));
		sunMoonMM = Integer.parseInt(AppState.getField(sunRiseSet, 6, "1"));
		sunMoonSS = Integer.parseInt(AppState.getField(sunRiseSet, 7, "1"));

		// curTime is still a GMT Time, so the fields are read as GMT; sunzone 0 converts to the
		// device zone, any other value keeps GMT.
		curTime.set(sunMoonSS, sunMoonMM, sunMoonHH, sunMoonDD, sunMoonMM2 - 1,
				sunMoonYY);
		if (sunzone == 0)
			curTime.switchTimezone(currentzone);

		Date date = new Date(curTime.year, curTime.month, curTime.monthDay,
				curTime.hour, curTime.minute, curTime.second);
		DateFormat df = DateFormat.getTimeInstance();
		sunriseset = df.format(date);

		// Status 1 or -1 replaces the formatted time with a label.
		if (sunRiseSetInt == 1) {
			sunriseset = MessageStrings.echo(MessageStrings.UndefinedLabel);
		}
		if (sunRiseSetInt == -1) {
			sunriseset = MessageStrings
					.echo(MessageStrings.UndefinedValueLabel);
		}
		return sunriseset;
	}

	static String formatDistance(int objId, double dist) {
		String unit1string = "";

		DecimalFormat df = new DecimalFormat("#");

		// The int cast treats 777.0 up to just under 778, of either sign, as no value.
		if ((int) (Math.abs(dist)) == 777) {
			unit1string = "";
		} else {
			// Fallback for OziCE distanceUnit values other than 0 to 3.
			unit1string = "kilometers";
			if (cLib.Unit1(objId).equals("OziCE")) {
				if (AppState.distanceUnit == 0) {
					unit1string = "kilometers";
				}
				if (AppState.distanceUnit == 1) {
					unit1string = "miles";
				}
				if (AppState.distanceUnit == 2) {
					unit1string = "nm - meters";
				}
				if (AppState.distanceUnit == 3) {
					unit1string = "nm - feet";
				}
			} else {
				unit1string = cLib.Unit1(objId);
			}

			// The input is scaled as metres: each unit moves to its large unit past one of it,
			// else stays in metres or feet; e.g. miles, 2500 becomes 1.55 and 800 becomes 2625
			// feet; kilometres switch only above 1000.
			if (unit1string.equals("kilometers")) {
				if (Math.abs(dist) > 1000) {
					dist = dist / 1000.0;
				}
			}

			if (unit1string.equals("miles")) {
				if (Math.abs(dist) >= 1609.344) {
					dist = (dist * (0.0006213711922));
				} else {
					dist = (dist * (3.280839895));
				}
			}

			if (unit1string.equals("nm - meters")) {
				if (Math.abs(dist) >= 1852) {
					dist = (dist * (0.0005399568035));
				}
			}

			if (unit1string.equals("nm - feet")) {
				if (Math.abs(dist) >= 1852) {
					dist = (dist * (0.0005399568035));
				} else {
					dist = (dist * (3.280839895));
				}
			}

			if (unit1string.equals("meters")) {
				dist = (dist * 1);
			}
			if (unit1string.equals("feet")) {
				dist = (dist * (3.280839895));
			}
			// Auto uses two decimals below 10 in magnitude, so 1.553 prints as 1.55.
			if (cLib.Decimals(objId).equals("Auto")) {
				df = new DecimalFormat("#");
				if (Math.abs(dist) < 10) {
					df = new DecimalFormat("0.00");
				}
				if (Math.abs(dist) >= 10 && Math.abs(dist) < 100) {
					df = new DecimalFormat("#.1");
				}
				if (Math.abs(dist) >= 100) {
					df = new DecimalFormat("#");
				}
			} else {
				String def = "########0." + cLib.Decimals(objId);
				df = new DecimalFormat(def);
			}
			unit1string = df.format(dist);
		}

		return unit1string;
	}
	
}
