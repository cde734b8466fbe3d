/*
 * Adds europe and london box maps beside world.map and restarts, after which the index holds one
 * line per map. A Paris fix outside london opens a map that covers it. With detailed map on, a
 * London fix opens london. searchNextMap(5) then steps to larger maps, europe and then world, and
 * turns detailed map off. When no larger map is left, it keeps world and shows a toast; 4 steps
 * back to europe.
 */
package VelreLia.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;

public class MapIndexTest extends AppTest {
	@Test
	public void mapsAreIndexedAndChosenByPositionAndDetail() throws Exception {
		start();
		String world = file("Maps/world.map").getPath();
		String europe = boxMap("europe", 60, -10, 40, 20).getPath();
		String london = boxMap("london", 52, -1, 51, 1).getPath();
		restart();
		assertEquals(3, Files.readAllLines(file("System Files/map.idx1").toPath()).size());

		// a fix outside the open map opens one that covers it
		MapFileOpener.openMap(london);
		Host.feed(48.85, 2.35, 0, 0, 0);
		assertTrue(AppState.currentMapFile.equals(world) || AppState.currentMapFile.equals(europe));

		// with "detailed map" on, the most detailed map covering the fix
		AppState.detailedMap = true;
		Host.feed(51.5, -0.12, 0, 0, 0);
		assertEquals(london, AppState.currentMapFile);

		MapFileManager.searchNextMap(5);
		assertEquals(europe, AppState.currentMapFile);
		assertFalse(AppState.detailedMap);
		MapFileManager.searchNextMap(5);
		assertEquals(world, AppState.currentMapFile);
		MapFileManager.searchNextMap(5);
		assertEquals(world, AppState.currentMapFile);
		assertEquals("No more maps found", ShadowToast.getTextOfLatestToast());
		MapFileManager.searchNextMap(4);
		assertEquals(europe, AppState.currentMapFile);
	}
}
