/*
 * Feeds fixes through Host.feed, with satellites given as colon-separated strings, and checks
 * satellitesUsedInFix and the sky plot on the third page. The plot is searched by colour: green at
 * the centre for the overhead satellite, blue on the east horizon, and red half way to the south.
 */
package VelreLia.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;

public class SatellitesTest extends AppTest {
	/** A pixel of the colour within 4 px of x, y. */
	static boolean shows(Bitmap bitmap, int x, int y, int colour) {
		// This is a 9 by 9 window, so x and y must lie at least 4 px inside the bitmap or getPixel
		// throws.
		for (int i = x - 4; i <= x + 4; i++) {
			for (int j = y - 4; j <= y + 4; j++) {
				if (bitmap.getPixel(i, j) == colour) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void theReceiversSatellitesShowInTheSkyPlotAndTheCount() throws Exception {
		start();
		// a fix without satellites reports none
		Host.feed(51.5, -0.12, 20, 5, 15);
		assertEquals(777, AppState.satellitesUsedInFix);

		// 5 overhead and used, 12 on the eastern horizon with signal, 19 half way up in the south
		// without
		Host.feed(51.5, -0.12, 20, 5, 15, "5:90:0:42:1", "12:0:90:35:0", "19:45:180:0:0");
		assertEquals(1, AppState.satellitesUsedInFix);
		ScreenMetrics.nextPage();
		ScreenMetrics.nextPage();
		int id = objectId("168", 3);
		// the plot's centre is the sky image's, 60, 63; the horizon 47 px from it
		waitFor(() -> ScreenMetrics.objectBitmaps[id] != null && shows(ScreenMetrics.objectBitmaps[id], 60, 63, Color.rgb(0, 175, 0)));
		// 47 px east of centre 60 is 107. The satellite at 45° sits about half of 47 px, 23 px,
		// below centre 63, at 86.
		assertTrue(shows(ScreenMetrics.objectBitmaps[id], 107, 63, Color.rgb(0, 0, 175)));
		assertTrue(shows(ScreenMetrics.objectBitmaps[id], 60, 86, Color.RED));
	}
}
