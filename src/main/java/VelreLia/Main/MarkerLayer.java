/*
 * Draws every waypoint in cLib.waypoints onto the given canvas. Each WGS 84 point is shifted into
 * the open map's datum, turned into map pixels by the map's calibration, and placed on screen by
 * AppState.mapToScreen, so the markers follow the view's position, scale and turn.
 */
package VelreLia.Main;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Draws the loaded waypoints on the map: a dot and the name of each.
 */
public final class MarkerLayer {
	static void drawMarkers(Canvas canvas, Paint paint) {
		// The caller's Paint is changed and keeps these settings, and the last colour set,
		// afterwards.
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(16);
		paint.setTextAlign(Paint.Align.LEFT);
		for (cLib.Waypoint wp : cLib.waypoints) {
			double lat = cLib.latWGS842Map(wp.lat, wp.lon);
			double lon = cLib.lonWGS842Map(wp.lat, wp.lon);
			int x = cLib.LatLon2x(lat, lon);
			int y = cLib.LatLon2y(lat, lon);
			float scrX = AppState.mapToScreen(x, y, 1);
			float scrY = AppState.mapToScreen(x, y, 2);
			paint.setARGB(255, 200, 0, 160);
			canvas.drawCircle(scrX, scrY, 6, paint);
			paint.setARGB(255, 0, 0, 0);
			// The name sits 8 pixels right of and above the centre, clear of the 6-pixel dot.
			canvas.drawText(wp.name, scrX + 8, scrY - 8, paint);
		}
	}
}
