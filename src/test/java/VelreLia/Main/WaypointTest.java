/*
 * Writes a waypoint file with two points and imports it through menu item 8 and the file browser's
 * list. It checks that both points reach cLib.waypoints and that the one at 0,0 is drawn in a
 * red-blue colour at the centre of the world map. It then clears the list and restarts, to show
 * that the waypoints were stored and read back in order.
 */
package VelreLia.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

import java.nio.file.Files;

public class WaypointTest extends AppTest {
	@Test
	public void importedWaypointsAreDrawnAndKeptForTheNextStart() throws Exception {
		start();
		Files.write(file("Data/points.wpt").toPath(), ("OziExplorer Waypoint File Version 1.1\r\nWGS 84\r\nReserved 2\r\n"
				+ "Reserved 3\r\n1,Centre,   0.000000,   0.000000,46000.0, 0, 1, 3, 0, 65535,, 0, 0, 0, -777, 6, 0,17\r\n"
				+ "2,Far,  10.000000,  20.000000,46000.0, 0, 1, 3, 0, 65535,, 0, 0, 0, -777, 6, 0,17\r\n").getBytes());
		main.onMenuItemSelected(0, new RoboMenuItem(8));
		Host.run(0.2);
		AndroidFileBrowser browser = (AndroidFileBrowser) Host.top();
		ListView list = browser.getListView();
		int item = -1;
		// Finds the row whose item equals points.wpt; item stays -1 if there is none, and the last
		// match wins.
		for (int i = 0; i < list.getCount(); i++) {
			item = list.getItemAtPosition(i).equals("points.wpt") ? i : item;
		}
		shadowOf(list).performItemClick(item);
		assertTrue(browser.isFinishing());
		assertEquals(2, cLib.waypoints.size());

		// the waypoint at 0,0 is at the centre of the world map
		Bitmap map = drawMap();
		int dot = map.getPixel(MapContainerView.mapView.getWidth() / 2, MapContainerView.mapView.getHeight() / 2);
		assertTrue(Color.red(dot) > 150 && Color.green(dot) < 60 && Color.blue(dot) > 100);

		cLib.waypoints.clear();
		restart();
		assertEquals(2, cLib.waypoints.size());
		assertEquals("Far", cLib.waypoints.get(1).name);
	}
}
