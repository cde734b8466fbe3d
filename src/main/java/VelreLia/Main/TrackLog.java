/*
 * Keeps an in-memory track of up to 1000 points in static arrays, filtering incoming fixes by
 * distance travelled, bearing change and altitude change. To draw it, native code projects the
 * stored coordinates into line segments. Index 999 holds the newest kept point, older points shift
 * left, and index 1000 holds the latest raw position. A separate path writes each fix, with the
 * current date, to a track file through native code.
 */
package VelreLia.Main;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.format.Time;

import java.text.DecimalFormat;

public final class TrackLog {

	static double startLat = 0;
	static double startLon = 0;
	static double lastSpeed = 0;

	/**
	 * distanceSum starts at this sentinel, which skips distance accumulation; being large, it also
	 * lets the first moved fix pass the filters and be kept.
	 */
	static double noValue = 77777;
	static double noValueShort = 7777;
	static double lastLat = 0.0f;
	static double lastLon = 0.0f;
	static double lastAlt = 0;
	static double distanceSum = noValue;
	static double lastBearing = noValueShort;

	static int pointCount = 0;
	static double[] trackLats = new double[1000 + 1];
	static double[] trackLons = new double[1000 + 1];
	/**
	 * Four floats per segment (x1, y1, x2, y2), the layout Canvas.drawLines expects.
	 */
	static float[] trackPoints = new float[(1000 + 1) * 4];

	public static void clearTrack() {
		pointCount = 0;
		// Only indices 0..999 are cleared; slot 1000 keeps the last raw position.
		for (int i = 0; i < 1000; i++) {
			trackLats[i] = 0.0f;
			trackLons[i] = 0.0f;
		}
	}

	public static void addTrackPoint(double lat, double lon, double altitude) {
		if (AppState.trackingEnabled) {

			// update distance
			if (distanceSum != noValue) {
				distanceSum += cLib.CircleDistanceMeters(lastLat, lastLon, lat, lon);
			}

			// calculate angle
			double angle = cLib.CircleBearing(lastLat, lastLon, lat, lon);

			// calculate climb/speed
			double climb = Math.abs(lastAlt - altitude) * 3.6;

			boolean validPoint = false;
			if (lastLat != lat || lastLon != lon) {
				validPoint = true;
			}

			// save last
			lastLat = lat;
			lastLon = lon;

			// Minimum distance is 20 in metres or 60.96 in feet units, lowered to speedThreshold
			// when that is smaller.
			double metricspeed = 20.0; // meters
			if (AppState.distanceUnit == 1 || AppState.distanceUnit == 3) {
				metricspeed = 60.96; // feet units
			}
			if (AppState.speedThreshold < metricspeed) {
				metricspeed = AppState.speedThreshold;
			}

			// check to see if passes track filter
			if (distanceSum < metricspeed) {
				// A fix closer than the minimum distance since the last kept point is dropped,
				// even if the position changed.
				validPoint = false;
			}

			boolean doSpeed = false;
			// The altitude test runs only when climb exceeds 7.5 and altitude is positive; going
			// from 100 to 110 gives climb 36 and a change of 10 / 110 * 100, about 9.1 percent.
			if (climb > 7.5) {
				doSpeed = true;
			}
			if (altitude <= 0) {
				doSpeed = false;
			}
			double speed = 0;
			if (doSpeed) {
				speed = Math.abs(lastAlt - altitude) / altitude;
				speed = speed * 100; // percent change
			}

			if (validPoint) {

				// A fix is kept when the distance reaches speedThreshold, the bearing turns more
				// than 10 degrees, or altitude changes more than 20 percent. The bearing
				// difference is wrapped into -180..180, so 350 to 5 gives 15.
				if (distanceSum >= AppState.speedThreshold || Math.abs((angle - lastBearing + 540.0) % 360.0 - 180.0) > 10.0 || speed > 20.0) {

					if (AppState.distanceUnit == 1 || AppState.distanceUnit == 3) {
						distanceSum = distanceSum * 0.3048; // meters
					}

					distanceSum = 0.0;
					lastBearing = angle;
					lastAlt = altitude;
					// pointCount stops at 1000, while the shift keeps discarding the oldest point.
					if (pointCount < 1000) {
						pointCount++;
					}

					// Add, shifting existing points to the left
					System.arraycopy(trackLats, 1, trackLats, 0, 999);
					System.arraycopy(trackLons, 1, trackLons, 0, 999);
					trackLats[999] = lat;
					trackLons[999] = lon;
				}
			}

			// remember current position for draw
			trackLats[1000] = lat;
			trackLons[1000] = lon;
		}
	}

	public static void logTrackPoint(double latitude, double longitude, double speed, double altitude) {

		if (AppState.trackingEnabled) {
			Time time = new Time();
			time.setToNow();

			DecimalFormat format0 = new DecimalFormat("0000");
			String year = format0.format(time.year);
			format0 = new DecimalFormat("00");
			// Time.month is zero-based and weekDay starts at 0 for Sunday, so both are shifted by
			// one.
			String month = format0.format(time.month + 1);
			String day = format0.format(time.monthDay);
			String dow = format0.format(time.weekDay + 1);

			double datumOffset = AppState.getDatumOffset();
			cLib.trLogTrack2File(latitude, longitude, speed, altitude, AppState.getTrackName(), AppState.trackName, AppState.distanceUnit, AppState.trackFlags, datumOffset, year, month, day, dow);
		}
	}

	public static void drawTrack(Canvas canvas, Paint paint) {

		// copy track coords onto screen coords
		int nbrPoints = cLib.trGetMemTrack(trackLats, trackLons, trackPoints, AppState.viewWidth, AppState.viewHeight, AppState.mapX, AppState.mapY, AppState.scales[AppState.scaleIndex], AppState.mapAngle, AppState.zoomFactor,
				AppState.isScaled());

		// Lines are drawn only when the native projection returns more than 2, so an empty track
		// draws nothing.
		paint.setColor(Color.BLUE);
		if (nbrPoints > 2) {
			canvas.drawLines(trackPoints, 0, nbrPoints, paint);
		}
	}
}
