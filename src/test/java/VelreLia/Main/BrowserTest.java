/*
 * Checks the file browser that a toolbar tap opens. It lists an up entry, then folders with a
 * leading slash, then .map files, and a click steps into a folder. It never climbs above the app
 * folder. Choosing a map finishes the browser, opens that map and stores its folder as the next
 * place to browse. items reads every row through the ListView's positions, so a whole listing can
 * be compared at once.
 */
package VelreLia.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BrowserTest extends AppTest {
	static List<Object> items(ListView list) {
		List<Object> items = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++) {
			items.add(list.getItemAtPosition(i));
		}
		return items;
	}

	@Test
	public void openMapListsMapsAndFoldersAndOpensTheChosenMap() throws Exception {
		start();
		String alps = writeMap(file("Maps/Europe/alps.map"), "alps.png", "WGS 84", "Latitude/Longitude", 720, 360,
				new double[] {0, 0, 47, 6}, new double[] {720, 360, 45, 10}).getPath();
		// The toolbar tap lands at the position kept in AppState.posAX and posAY. Host.run lets
		// the new browser activity start before Host.top returns it.
		tap(toolbar(), AppState.posAX, AppState.posAY);
		Host.run(0.1);
		AndroidFileBrowser browser = (AndroidFileBrowser) Host.top();
		ListView list = browser.getListView();
		assertEquals(Arrays.asList(".. up one level", "/Europe", "world.map"), items(list));
		shadowOf(list).performItemClick(1);
		assertEquals(Arrays.asList(".. up one level", "alps.map"), items(list));
		// up is allowed inside VelreLia only
		shadowOf(list).performItemClick(0);
		shadowOf(list).performItemClick(0);
		assertEquals(file("").getPath(), browser.getTitle().toString());
		shadowOf(list).performItemClick(0);
		assertEquals(file("").getPath(), browser.getTitle().toString());

		shadowOf(list).performItemClick(items(list).indexOf("/Maps"));
		shadowOf(list).performItemClick(items(list).indexOf("/Europe"));
		shadowOf(list).performItemClick(items(list).indexOf("alps.map"));
		assertTrue(browser.isFinishing());
		assertEquals(alps, AppState.currentMapFile);
		assertEquals(file("Maps/Europe").getPath(), AppState.mapBrowseDir);
	}
}
