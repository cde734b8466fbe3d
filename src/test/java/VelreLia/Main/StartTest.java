/*
 * Starts the app and checks the first screen from a screenshot that Host.shot saves under
 * target/test-shots. It expects page 1 of 3 and the toolbar flush with the bottom, with a blue
 * icon at its left and a red one at its right. It also expects the speed box's title colour and a
 * 480 px wide map view above the toolbar.
 */
package VelreLia.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;

import java.io.File;

public class StartTest extends AppTest {
	@Test
	public void startShowsTheMapScreenWithToolbarBelowPageOne() throws Exception {
		start();
		Bitmap screen = Host.shot(main);
		assertTrue(new File("target/test-shots/StartTest/01-Main.png").isFile());

		assertEquals(1, AppState.currentPage);
		assertEquals(3, ScreenMetrics.pageCount);
		int[] toolbar = new int[2];
		MapContainerView.bottomBar.getLocationInWindow(toolbar);
		assertEquals(screen.getHeight(), toolbar[1] + MapContainerView.bottomBar.getHeight());
		// the open-map icon (blue) at the toolbar's left, the quit icon (red) at its right
		int open = screen.getPixel(toolbar[0] + 5, toolbar[1] + 5);
		int quit = screen.getPixel(screen.getWidth() - 5, toolbar[1] + 5);
		assertTrue(Color.blue(open) > 150 && Color.red(open) < 60);
		assertTrue(Color.red(quit) > 150 && Color.blue(quit) < 60);

		// page 1 above: the speed box's title bar, and the map view in the page's map area
		int[] page = new int[2];
		MapContainerView.overlay.getLocationInWindow(page);
		// Page rows use a 749-high layout scaled to screenHeight; 560 layout rows down plus 4 px
		// lands inside the title bar.
		int titleY = page[1] + (int) (560.0 * ScreenMetrics.screenHeight / 749) + 4;
		assertEquals(0x39819B, screen.getPixel(80, titleY) & 0xFFFFFF);
		assertEquals(480, MapContainerView.mapView.getWidth());
		assertTrue(toolbar[1] > page[1] + MapContainerView.mapView.getHeight());
	}
}
