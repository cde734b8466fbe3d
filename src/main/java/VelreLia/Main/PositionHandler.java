/*
 * Turns each location fix into shared AppState values and derives the map rotation and cursor
 * position from them. updateLocation stores the raw and converted coordinates, speed, heading and
 * altitude extremes, adds accepted movement to the trip counters, passes the point to TrackLog and
 * calls snapBearing. snapBearing picks a quarter-turn map angle. updateCursor places the cursor
 * from the coordinates, the bearing and the view offsets scaled by the zoom table.
 */
package VelreLia.Main;

import android.location.Location;

import java.util.Random;

/**
 * GPS position handler
 */
public final class PositionHandler
{
	static double lastLatitude = 777.0, lastLongitude = 777.0;

	/**
	 * Handle phone direction change in respect to North
	 */
	public static void snapBearing(double northbearing) {
		// With a map in north-up mode the angle is reset to 0 and the course-up branch below is
		// skipped.
		if (AppState.hasMap && !AppState.courseUp) {
			AppState.mapAngle = 0;
		}

		int old = AppState.mapAngle;
		if (AppState.hasMap && AppState.courseUp) {
			AppState.mapAngle = 0;

			// Each 20-degree band around a diagonal keeps the previous angle if it is one of its
			// two neighbours, so a bearing wobbling near 45 does not flip the map: old 270 at
			// bearing 40 stays 270, while old 90 at bearing 40 becomes 0.
			if (northbearing >= 35 && northbearing <= 55) {
				if (old == 0 || old == 270) {
					AppState.mapAngle = old;
				} else {
					if (northbearing >= 35 && northbearing <= 45) AppState.mapAngle = 0;
					if (northbearing > 45  && northbearing <= 55) AppState.mapAngle = 270;
				}
			}

			if (northbearing >= 125 && northbearing <= 145) {
				if (old == 270 || old == 180) {
					AppState.mapAngle = old;
				} else {
					if (northbearing >= 125 && northbearing <= 135) AppState.mapAngle = 270;
					if (northbearing > 135  && northbearing <= 145) AppState.mapAngle = 180;
				}
			}

			if (northbearing >= 215 && northbearing <= 235) {
				if (old == 180 || old == 90) {
					AppState.mapAngle = old;
				} else {
					if (northbearing >= 215 && northbearing <= 225) AppState.mapAngle = 180;
					if (northbearing > 225  && northbearing <= 235) AppState.mapAngle = 90;
				}
			}

			if (northbearing >= 305 && northbearing <= 325) {
				if (old == 90 || old == 0) {
					AppState.mapAngle = old;
				} else {
					if (northbearing >= 305 && northbearing <= 315) AppState.mapAngle = 90;
					if (northbearing > 315  && northbearing <= 325) AppState.mapAngle = 0;
				}
			}

			// Bearings outside every band and range, such as 0 to 35 or above 325, keep the 0 set
			// above.
			if (northbearing > 55  && northbearing < 125)   AppState.mapAngle = 270;
			if (northbearing > 145 && northbearing < 215)   AppState.mapAngle = 180;
			if (northbearing > 235 && northbearing < 305)   AppState.mapAngle = 90;
		}
	}

	/**
	 * Update the user cursor position from the position and the bearing
	 */
	public static void updateCursor(double latitude, double longitude, double northbearing) {
		if (!AppState.gpsEnabled)
			return;

		if (latitude + longitude == 0)
			return;

		int scrX = cLib.LatLon2x(latitude, longitude);
		int scrY = cLib.LatLon2y(latitude, longitude);

		if (!AppState.hasMap)
			return;

		AppState.cursorX = scrX;
		AppState.cursorY = scrY;

		// Without a positive scale factor or a preset scale there is no divisor for the offset, so
		// the cursor stays at the projected point.
		if (AppState.scaleFactor <= 0 && !AppState.hasPresetScale())
			return;

		double angle;
		// A bearing of -777.0 means there is none, and the cursor then stays at the projected
		// point.
		if (northbearing != -777.0) {
			angle = northbearing - cLib.GetMapVerticleAngle(AppState.cursorX, AppState.cursorY, 0, AppState.mapAngle);
		} else {
			return;
		}

		double i;
		if (AppState.hasPresetScale()) {
			i = 1;
			if (AppState.presetIndex == 1) i = 1.675;
			if (AppState.presetIndex == 2) i = 1.5;
			if (AppState.presetIndex == 3) i = 1.45;
		} else {
			// Offset divisor: each preset has a fixed value, otherwise scaleFactor 2.5 gives 7.5 /
			// 2.5 = 3.
			i = 7.5 / AppState.scaleFactor;
		}

		float offX = AppState.mapX;
		float offY = AppState.mapY;

		if (AppState.mapAngle == 90 || AppState.mapAngle == 270) {
			offX = AppState.mapY;
			offY = AppState.mapX;
		}

		// North-up projects the offset along the bearing relative to map vertical: angle 90, offX
		// 10, i 3 and scale entry 4 add 13 to cursorX and almost nothing to cursorY. Course-up
		// moves the cursor along one axis, chosen by the rotation.
		if (!AppState.courseUp) {
			AppState.cursorX += (int)(offX * Math.sin(AppState.degToRad * angle) / i * AppState.scales[AppState.scaleIndex]);
			AppState.cursorY -= (int)(offY * Math.cos(AppState.degToRad * angle) / i * AppState.scales[AppState.scaleIndex]);
		} else {

			if (AppState.mapAngle == 0) {
				AppState.cursorX = scrX;
				AppState.cursorY = scrY - (int)((offY / i * AppState.scales[AppState.scaleIndex]));
			}

			if (AppState.mapAngle == 180) {
				AppState.cursorX = scrX;
				AppState.cursorY = scrY + (int)((offY / i * AppState.scales[AppState.scaleIndex]));
			}

			if (AppState.mapAngle == 90) {
				AppState.cursorX = scrX - (int)((offX / i * AppState.scales[AppState.scaleIndex]));
				AppState.cursorY = scrY;
			}

			if (AppState.mapAngle == 270) {
				AppState.cursorX = scrX + (int)((offX / i * AppState.scales[AppState.scaleIndex]));
				AppState.cursorY = scrY;
			}
		}
	}

	public static void updateLocation(Location location) {
		AppState.lastLocation = location;
		AppState.latitude = location.getLatitude();
		AppState.longitude = location.getLongitude();

		lastLatitude = AppState.latitude;
		lastLongitude = AppState.longitude;

		if (lastLatitude != 777.0) {
			cLib.CircleDistanceMeters(AppState.latitude, AppState.latitude, lastLatitude, lastLongitude);
		}

		Random generator = new Random();
		if (AppState.testMode == 87564) {
			// In that test mode each coordinate gets random jitter of up to 0.001 degrees either
			// way before conversion.
			AppState.latitude += (generator.nextFloat() - 0.5) / 500;
			AppState.longitude += (generator.nextFloat() - 0.5) / 500;
		}

		if (AppState.latitude + AppState.longitude == 0) {
			AppState.positionLatitude = 0;
			AppState.positionLongitude = 0;
		} else {
			AppState.positionLatitude = cLib.latWGS842Map(AppState.latitude, AppState.longitude);
			AppState.positionLongitude = cLib.lonWGS842Map(AppState.latitude, AppState.longitude);
		}

		if (AppState.gpsEnabled) {
			AppState.accuracy = location.getAccuracy();
		}
		AppState.speed = location.getSpeed();
		AppState.heading = location.getBearing();
		snapBearing(AppState.heading);
		AppState.altitude = location.getAltitude();

		if (AppState.minSpeed > AppState.speed) {
			AppState.minSpeed = AppState.speed;
		}

		if (AppState.minAltitude > AppState.altitude) {
			AppState.minAltitude = AppState.altitude;
		}

		if (AppState.maxAltitude < AppState.altitude) {
			AppState.maxAltitude = AppState.altitude;
		}

		// Trip meters
		if (AppState.tripLatitude == 0 && AppState.tripLongitude == 0) {
			AppState.tripLatitude = AppState.positionLatitude;
			AppState.tripLongitude = AppState.positionLongitude;
		}

		// The trip anchor is set from the first map position and moves only when a step is
		// accepted, so small moves add up: three 1 m steps reach 3 m from the anchor and then
		// count.
		double pointDiff = cLib.CircleDistanceMeters(AppState.tripLatitude, AppState.tripLongitude, AppState.positionLatitude, AppState.positionLongitude);
		// Steps of 10000 or more are dropped without moving the anchor; each counter grows only
		// while its flag is set and returns to 0 above 999999999.
		if (pointDiff > 2.5 && pointDiff < 10000) {
			if (AppState.tripRunningA) {
				AppState.tripDistanceA += pointDiff;
			}
			if (AppState.tripDistanceA > 999999999.0) {
				AppState.tripDistanceA = 0;
			}
			if (AppState.tripRunningB) {
				AppState.tripDistanceB += pointDiff;
			}
			if (AppState.tripDistanceB > 999999999.0) {
				AppState.tripDistanceB = 0;
			}
			if (AppState.tripRunningC) {
				AppState.tripDistanceC += pointDiff;
			}
			if (AppState.tripDistanceC > 999999999.0) {
				AppState.tripDistanceC = 0;
			}
			AppState.tripLatitude = AppState.positionLatitude;
			AppState.tripLongitude = AppState.positionLongitude;
		}

		TrackLog.addTrackPoint(AppState.positionLatitude, AppState.positionLongitude, AppState.speed);
		TrackLog.logTrackPoint(AppState.latitude, AppState.longitude, AppState.speed, AppState.altitude);
	}
}
