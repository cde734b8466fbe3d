/*
 * On an 800 by 480 dp screen the app loads the Landscape (default) folder, whose layout has three
 * pages and a map view 560 pixels wide.
 */
package VelreLia.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.annotation.Config;

@Config(qualifiers = "w800dp-h480dp")
public class LandscapeTest extends AppTest {
	@Test
	public void wideScreenLoadsTheLandscapeLayout() throws Exception {
		start();
		assertTrue(ScreenMetrics.baseDir.endsWith("System Files/Landscape (default)"));
		assertEquals(3, ScreenMetrics.pageCount);
		assertEquals(560, MapContainerView.mapView.getWidth());
	}
}
