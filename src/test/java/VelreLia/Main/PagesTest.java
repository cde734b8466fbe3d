/*
 * Checks the default portrait layout: it has three pages, pages 2 and 3 are cached as bitmaps, and
 * page 1's time object, code 50, shows dark text. Moving to page 2 sets currentPage, and once
 * cacheState reaches 2 page 1 has a bitmap. A page 4 object is then appended to the layout. With
 * the same file stamp the restart keeps three pages; with a later stamp it reads four.
 */
package VelreLia.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

public class PagesTest extends AppTest {
	@Test
	public void defaultLayoutRendersLiveAndIsReadAgainWhenChanged() throws Exception {
		start();
		assertTrue(ScreenMetrics.baseDir.endsWith("System Files/Portrait (default)"));
		assertEquals(3, ScreenMetrics.pageCount);
		waitFor(() -> ScreenMetrics.screenBitmaps[2] != null && ScreenMetrics.screenBitmaps[3] != null);
		// page 1's time box shows the time: dark text on its white ground
		int time = -1;
		for (int i = 0; i < ScreenMetrics.objectCount; i++) {
			// The loop keeps the last page 1 object with code 50. id is a final copy so the lambda
			// can use it.
			time = cLib.PageNo(i) == 1 && cLib.Code(i).equals("50") ? i : time;
		}
		int id = time;
		waitFor(() -> ScreenMetrics.objectBitmaps[id] != null && darkPixels(id) > 20);
		ScreenMetrics.nextPage();
		assertEquals(2, AppState.currentPage);
		waitFor(() -> ScreenMetrics.cacheState == 2);
		assertNotNull(ScreenMetrics.screenBitmaps[1]);

		// a changed layout with the same stamp is taken from the copy; a new stamp reads it again
		File layout = new File(AppState.portraitParFile);
		long stamp = layout.lastModified();
		Files.write(layout.toPath(), "4,np,50,0,0,480,100,2,Time,10,FF39819B,FFFFFFFF,0,FFFFFFFF,FF000000,0,0,FF39819B,0,0,0,0000,C,OziCE,Auto,0,-1\n"
				.getBytes(), StandardOpenOption.APPEND);
		layout.setLastModified(stamp);
		AppState.currentPage = 1;
		restart();
		assertEquals(3, ScreenMetrics.pageCount);
		layout.setLastModified(stamp + 5000);
		restart();
		assertEquals(4, ScreenMetrics.pageCount);
	}

	static int darkPixels(int id) {
		int n = 0;
		for (int y = 0; y < ScreenMetrics.objectBitmaps[id].getHeight(); y++) {
			for (int x = 0; x < ScreenMetrics.objectBitmaps[id].getWidth(); x++) {
				int c = ScreenMetrics.objectBitmaps[id].getPixel(x, y);
				// A pixel counts as dark when it is opaque with red and blue below 60.
				n += Color.alpha(c) > 200 && Color.red(c) < 60 && Color.blue(c) < 60 ? 1 : 0;
			}
		}
		return n;
	}
}
