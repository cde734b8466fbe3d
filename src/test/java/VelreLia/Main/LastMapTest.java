/*
 * Checks that the map open at shutdown is opened again at start. world.map opens first; then a
 * copy of it is opened, and the current map fields are cleared in memory only. After a restart,
 * both the copy's path and the map type are back.
 */
package VelreLia.Main;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

public class LastMapTest extends AppTest {
	@Test
	public void lastOpenedMapIsOpenedAgainAtStart() throws Exception {
		start();
		assertEquals(file("Maps/world.map").getPath(), AppState.currentMapFile);
		assertEquals(1, AppState.mapType);
		assertEquals(720, AppState.imageWidth);

		File second = file("Maps/second.map");
		Files.copy(file("Maps/world.map").toPath(), second.toPath());
		MapFileOpener.openMap(second.getPath());
		AppState.currentMapFile = "";
		AppState.mapType = 0;
		restart();
		assertEquals(second.getPath(), AppState.currentMapFile);
		assertEquals(1, AppState.mapType);
	}
}
