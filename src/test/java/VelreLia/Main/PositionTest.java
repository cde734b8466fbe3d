/*
 * Checks map projection round trips: writeMap builds a calibrated map file, openMap loads it, and
 * cLib converts between WGS 84 and the map datum and between lat/lon and pixels. The first map is
 * Mercator over 6 to 10° E and 45 to 47° N at 2000 by 1500 px. The second is a plain lat/lon map
 * turned 30°, used for the vertical angle and the drawn north arrow.
 */
package VelreLia.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;

import java.io.File;

public class PositionTest extends AppTest {
	/**
	 * Mercator y of a latitude, ln tan(π/4 + φ/2); pixel rows are linear in differences of this
	 * value, not of degrees.
	 */
	static double northing(double lat) {
		return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2));
	}

	@Test
	public void fixLandsOnItsPixelAndBackAndTheNorthArrowShowsMapUp() throws Exception {
		start();
		File alps = writeMap(file("Maps/alps.map"), "world.png", "European 1950", "Mercator", 2000, 1500,
				new double[] {0, 0, 47, 6}, new double[] {2000, 1500, 45, 10});
		MapFileOpener.openMap(alps.getPath());
		double mapLat = cLib.latWGS842Map(46, 8);
		double mapLon = cLib.lonWGS842Map(46, 8);
		// European 1950 lies about 100 m north and east of WGS 84 here
		assertTrue(mapLat - 46 > 0.0005 && mapLat - 46 < 0.0015);
		assertTrue(mapLon - 8 > 0.0005 && mapLon - 8 < 0.002);
		assertEquals(46, cLib.latMap2WGS84(mapLat, mapLon), 1e-7);
		assertEquals(8, cLib.lonMap2WGS84(mapLat, mapLon), 1e-7);
		int x = cLib.LatLon2x(mapLat, mapLon);
		int y = cLib.LatLon2y(mapLat, mapLon);
		// x is linear in longitude: 8° lies half of the 4° span east of 6°, so about 1000 px, plus
		// the datum shift.
		assertEquals((mapLon - 6) / 4 * 2000, x, 0.5);
		assertEquals((northing(47) - northing(mapLat)) / (northing(47) - northing(45)) * 1500, y, 0.5);
		assertEquals(mapLat, cLib.xy2Lat(x, y), 0.0005);
		assertEquals(mapLon, cLib.xy2Lon(x, y), 0.002);

		// a map turned so that its up points 30 degrees east of north
		double c = Math.cos(Math.toRadians(30)) / 100, s = Math.sin(Math.toRadians(30)) / 100;
		File turned = writeMap(file("Maps/turned.map"), "world.png", "WGS 84", "Latitude/Longitude", 720, 360,
				new double[] {0, 0, 0, 8}, new double[] {1000, 0, -1000 * s, 8 + 1000 * c},
				new double[] {0, 1000, -1000 * c, 8 - 1000 * s});
		MapFileOpener.openMap(turned.getPath());
		assertEquals(30, cLib.GetMapVerticleAngle(AppState.mapX, AppState.mapY, 1, 0), 0.5);
		// the page's north arrow points 30 degrees left of up
		int id = objectId("1249", 1);
		waitFor(() -> ScreenMetrics.objectBitmaps[id] != null && tipLeft(ScreenMetrics.objectBitmaps[id]));
	}

	/**
	 * Samples two points at half the smaller half-size from the centre, 30° left and right of up;
	 * the arrow counts as tipped left only when the left point alone has colour 0xFF828282.
	 */
	static boolean tipLeft(Bitmap bitmap) {
		int cx = bitmap.getWidth() / 2, cy = bitmap.getHeight() / 2;
		int wid = Math.min(cx, cy);
		int dx = (int) (0.5 * wid * Math.sin(Math.toRadians(30))), dy = (int) (0.5 * wid * Math.cos(Math.toRadians(30)));
		return bitmap.getPixel(cx - dx, cy - dy) == 0xFF828282 && bitmap.getPixel(cx + dx, cy - dy) != 0xFF828282;
	}
}
