/*
 * Builds openMapFile directly: it lists the two .map files in Maps. A tap at the row of
 * second.map, found by its place in mapFiles, opens that map and finishes the list. With every
 * .map deleted, the list is empty and a dialog names the Maps folder.
 */
package VelreLia.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

public class MapListTest extends AppTest {
	@Test
	public void mapListOpensTheTappedMapOrSaysThereAreNone() throws Exception {
		start();
		String second = boxMap("second", 60, -10, 40, 20).getPath();
		openMapFile maps = Robolectric.buildActivity(openMapFile.class).setup().get();
		ListView list = maps.getListView();
		assertEquals(2, list.getCount());
		shadowOf(list).performItemClick(maps.mapFiles.indexOf("second.map"));
		assertTrue(maps.isFinishing());
		assertEquals(second, AppState.currentMapFile);

		for (File map : file("Maps").listFiles((dir, name) -> name.endsWith(".map"))) {
			map.delete();
		}
		maps = Robolectric.buildActivity(openMapFile.class).setup().get();
		assertEquals("No maps exists in " + file("Maps") + "/.", shadowOf(dialog()).getMessage().toString());
		assertEquals(0, maps.getListView().getCount());
	}
}
