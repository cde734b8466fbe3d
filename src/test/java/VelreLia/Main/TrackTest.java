/*
 * Opens a box map named london and turns tracking on from the toolbar. It feeds four fixes 0.02°
 * apart going north, then checks that Data/Track.plt has its header and the fixes and that a blue
 * line is drawn on the map.
 */
package VelreLia.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;

import java.nio.file.Files;
import java.util.List;

public class TrackTest extends AppTest {
	@Test
	public void trackingLogsFixesToThePltFileAndDrawsTheTrack() throws Exception {
		start();
		MapFileOpener.openMap(boxMap("london", 52, -1, 51, 1).getPath());
		tap(toolbar(), AppState.posBX, AppState.posBY);
		assertTrue(AppState.trackingEnabled);
		for (int i = 0; i < 4; i++) {
			Host.feed(51.40 + 0.02 * i, 0, 30, 10, 0);
		}
		List<String> log = Files.readAllLines(file("Data/Track.plt").toPath());
		assertEquals("OziExplorer Track Point File Version 2.1", log.get(0));
		// The first fix is expected at index 6, after six header lines, and all four fixes must
		// follow.
		assertTrue(log.size() >= 6 + 4);
		assertTrue(log.get(6).trim().startsWith("51.4"));
		assertTrue(TrackLog.pointCount >= 3);

		// a blue line runs north from the first fix: 0.02 degrees is 14 pixels on this map
		Bitmap map = drawMap();
		int x = MapContainerView.mapView.getWidth() / 2;
		// (51.5 − 51.41)·360 gives a row 32 px below the view centre; blue in any of three
		// adjacent columns passes.
		int y = MapContainerView.mapView.getHeight() / 2 + (int) ((51.5 - 51.41) * 360);
		boolean blue = false;
		for (int dx = -1; dx <= 1; dx++) {
			int c = map.getPixel(x + dx, y);
			blue |= Color.blue(c) > 200 && Color.red(c) < 100;
		}
		assertTrue(blue);
	}
}
