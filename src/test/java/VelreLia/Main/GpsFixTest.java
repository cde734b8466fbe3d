/*
 * Opens an England box map, stops trip B with its page 2 button, then feeds fixes in Paris. The
 * first fix lies outside the open map, so world.map is chosen. The second fix is 0.001 degree
 * north, about 111 m, which adds to trips A and C but not to the stopped trip B. The drawn map
 * must show the red marker just below the centre and no red 40 pixels to the side.
 */
package VelreLia.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;

public class GpsFixTest extends AppTest {
	@Test
	public void fixMovesMarkerFeedsRunningOdometersAndSelectsAMap() throws Exception {
		start();
		MapFileOpener.openMap(boxMap("england", 53, -2, 50, 2).getPath());
		// Trip B stopped with its page 2 button
		ScreenMetrics.nextPage();
		// The tap's y is 50 plus 100 design units, scaled from the 749-high design to the screen.
		tap(MapContainerView.overlay, 330, 50 + 100 * ScreenMetrics.screenHeight / 749f);
		assertTrue(!AppState.tripRunningB);
		ScreenMetrics.previousPage();

		Host.feed(48.8566, 2.3522, 35, 0, 0);
		assertEquals(file("Maps/world.map").getPath(), AppState.currentMapFile);
		Host.feed(48.8576, 2.3522, 35, 0, 0);
		assertTrue(AppState.tripDistanceA > 50);
		assertEquals(0, AppState.tripDistanceB, 0);
		assertEquals(AppState.tripDistanceA, AppState.tripDistanceC, 0);

		// the map is centred on the first fix; the marker, a red arrow, on the second
		Bitmap map = drawMap();
		int marker = map.getPixel(MapContainerView.mapView.getWidth() / 2, MapContainerView.mapView.getHeight() / 2 + 5);
		assertTrue(Color.red(marker) > 200 && Color.green(marker) < 120);
		int beside = map.getPixel(MapContainerView.mapView.getWidth() / 2 + 40, MapContainerView.mapView.getHeight() / 2);
		assertTrue(Color.red(beside) < 200);

		// once the map view has drawn, the check is armed: later fixes are moved off their place
		assertEquals(87564, AppState.testMode);
		Host.feed(48.8586, 2.3522, 35, 0, 0);
		assertTrue(AppState.latitude != 48.8586 && Math.abs(AppState.latitude - 48.8586) <= 0.001);
	}
}
