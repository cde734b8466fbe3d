/*
 * Tests tile maps end to end against a local HTTP server. Setup writes coloured PNG tiles for zoom
 * 2, starts TileServer on a free port, deletes any cached zoom 2 tiles and writes a .map file
 * whose URL points at the server. Each test opens that map through MapFileOpener and checks
 * MapIndex's fields, its fetching into the cache under mapFilePath, the pixels drawMapRegion puts
 * together, and what the map view shows after panning, zooming and a fix. Tiles are told apart by
 * colour, since each colour encodes its zoom, x and y.
 */
package VelreLia.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import tileserver.TileServer;

public class TileMapTest extends AppTest {
	HttpServer server;
	File tiles = new File("target/test-tiles").getAbsoluteFile();
	File map;

	/**
	 * Red comes from x, green from y and blue from zoom. For example, zoom 2, x 1, y 3 gives 65,
	 * 115, 100. x and y up to 7 keep every channel under 256.
	 */
	static int colour(int zoom, int x, int y) {
		return Color.rgb(40 + 25 * x, 40 + 25 * y, 50 * zoom);
	}

	/**
	 * Each channel may differ by up to 4, for pixels that lose precision on the way, such as the
	 * turned drawing through RGB 565.
	 */
	static boolean near(int expected, int actual) {
		return Math.abs(Color.red(expected) - Color.red(actual)) < 5 && Math.abs(Color.green(expected) - Color.green(actual)) < 5
				&& Math.abs(Color.blue(expected) - Color.blue(actual)) < 5;
	}

	/** Each tile of the zoom for the stand-in to serve, of its own colour. */
	void serve(int zoom) throws Exception {
		// There are 1 << zoom tiles a side, 256 px each: 16 tiles for zoom 2 and 64 for zoom 3.
		for (int x = 0; x < 1 << zoom; x++) {
			for (int y = 0; y < 1 << zoom; y++) {
				Bitmap tile = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
				tile.eraseColor(colour(zoom, x, y));
				new File(tiles, zoom + "/" + x).mkdirs();
				FileOutputStream out = new FileOutputStream(new File(tiles, zoom + "/" + x + "/" + y + ".png"));
				tile.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
			}
		}
	}

	/** The stand-in serves zoom 2's sixteen tiles; the map points at it. */
	@Before
	public void serveTiles() throws Exception {
		serve(2);
		// Port 0 lets the system choose a free port; the map file reads it back from getAddress.
		server = TileServer.start(tiles, 0);
		start();
		// Empties the zoom 2 cache so that each test's fetch has to reach the server.
		for (int x = 0; x < 4; x++) {
			for (int y = 0; y < 4; y++) {
				file("System Files/Tiles/2/" + x + "/" + y + ".png").delete();
			}
		}
		map = file("Maps/tiles.map");
		// The fourth line carries the server's base URL and the Z/X/T pattern, which buildTileUrl
		// fills to give base plus 2/1/3.png for zoom 2, x 1, y 3.
		Files.write(map.toPath(), ("OziExplorer Map Data File Version 2.2\r\nTiles\r\ntiles\r\n1 ,Map Code,Tiles,http://127.0.0.1:"
				+ server.getAddress().getPort() + "/,tiles,Z/X/T,png,1,18\r\nWGS 84,WGS 84,0.0000,0.0000,WGS 84\r\n").getBytes());
	}

	@After
	public void stop() {
		// Frees the port after each test, since each @Before starts a new server.
		server.stop(0);
	}

	@Test
	public void openingATileMapFillsMapIndex() {
		MapFileOpener.openMap(map.getPath());
		assertEquals(2, AppState.mapType);
		assertEquals(map.getPath(), AppState.currentMapFile);
		assertEquals("Tiles", MapIndex.mapName);
		assertEquals(file("System Files/Tiles").getPath(), MapIndex.mapFilePath);
		assertEquals(3, AppState.scaleIndex);
		assertEquals("http://127.0.0.1:" + server.getAddress().getPort() + "/2/1/3.png", MapIndex.buildTileUrl(2, 1, 3));
		// opened again, it keeps the zoom it was left at
		key(main, KeyEvent.KEYCODE_I);
		MapFileOpener.openMap(map.getPath());
		assertEquals(2, AppState.scaleIndex);
	}

	@Test
	public void loadingFetchesTheRegionsTilesAndRedraws() {
		MapFileOpener.openMap(map.getPath());
		shadowOf(MapContainerView.mapView).clearWasInvalidated();
		// Region x 300 to 600 and y 0 to 200 at zoom 2 covers tile columns 1 and 2 of row 0 only.
		// So 2/1/0 and 2/2/0 are fetched, and 2/0/0 and 2/1/1 are not.
		MapIndex.loadTilesAsync(300, 0, 300, 200, 2, AppState.scales[2]);
		waitFor(() -> new File(MapIndex.mapFilePath, "2/2/0.png").isFile());
		waitFor(() -> shadowOf(MapContainerView.mapView).wasInvalidated());
		assertTrue(new File(MapIndex.mapFilePath, "2/1/0.png").isFile());
		assertTrue(!new File(MapIndex.mapFilePath, "2/0/0.png").exists());
		assertTrue(!new File(MapIndex.mapFilePath, "2/1/1.png").exists());
	}

	@Test
	public void drawingPutsTheCachedTilesTogetherUnturnedAndTurned() {
		MapFileOpener.openMap(map.getPath());
		MapIndex.loadTilesAsync(0, 0, 512, 512, 2, AppState.scales[2]);
		waitFor(() -> new File(MapIndex.mapFilePath, "2/1/1.png").isFile());
		Bitmap region = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		// The region starts at world 100, 50. Pixel 0,0 is world 100,50 in tile 0,0; pixel 200,250
		// is world 300,300 in tile 1,1; pixel 399,0 is world 499,50 in tile 1,0.
		assertTrue(MapIndex.drawMapRegion(region, 100, 50, 400, 300, 2, AppState.scales[2], 0));
		assertEquals(colour(2, 0, 0), region.getPixel(0, 0));
		assertEquals(colour(2, 1, 1), region.getPixel(200, 250));
		assertEquals(colour(2, 1, 0), region.getPixel(399, 0));

		// turned a quarter (drawn through RGB 565): the region's left column is its bottom row
		assertTrue(MapIndex.drawMapRegion(region, 100, 50, 400, 300, 2, AppState.scales[2], 90));
		assertTrue(near(colour(2, 0, 1), region.getPixel(10, 10)));
		assertTrue(near(colour(2, 1, 0), region.getPixel(390, 290)));
	}

	@Test
	public void aTileMapOpensCentredPansZoomsAndShowsTheFix() throws Exception {
		serve(3);
		MapFileOpener.openMap(map.getPath());
		// zoom 3's world is 2048 px; the view is centred a quarter width right of its middle, on
		// the corner of tiles 5 and 6, 3 and 4
		int w = MapContainerView.mapView.getWidth(), cx = w / 2, cy = MapContainerView.mapView.getHeight() / 2;
		waitFor(() -> near(colour(3, 6, 4), drawMap().getPixel(cx, cy)) && near(colour(3, 5, 3), drawMap().getPixel(cx - 1, cy - 1)));
		assertTrue(new File(MapIndex.mapFilePath, "3/6/4.png").isFile());
		assertTrue(!new File(MapIndex.mapFilePath, "3/7/4.png").exists());

		// a 100 px drag to the left moves the tiles with it and uncovers tile 7
		long t = android.os.SystemClock.uptimeMillis();
		touch(MapContainerView.overlay, MotionEvent.ACTION_DOWN, 300, 300, t);
		touch(MapContainerView.overlay, MotionEvent.ACTION_MOVE, 250, 300, t + 100);
		touch(MapContainerView.overlay, MotionEvent.ACTION_MOVE, 200, 300, t + 1000);
		touch(MapContainerView.overlay, MotionEvent.ACTION_UP, 200, 300, t + 1500);
		// After the drag, the view's right edge crosses into column 7, and tile 6 now begins 100
		// px left of centre.
		waitFor(() -> near(colour(3, 7, 4), drawMap().getPixel(w - 1, cy)));
		assertTrue(near(colour(3, 6, 4), drawMap().getPixel(cx - 100, cy)) && near(colour(3, 5, 4), drawMap().getPixel(cx - 101, cy)));

		// key I steps out to zoom 2, whose tiles are drawn; Zoom + steps in past the image map's
		// last index
		key(main, KeyEvent.KEYCODE_I);
		assertEquals(2, AppState.scaleIndex);
		// Zoom 2 halves the world, so centre 1636, 1024 becomes 818, 512, which is column 3, row
		// 2. 51 px left is 767, the last column of tile 2.
		waitFor(() -> near(colour(2, 3, 2), drawMap().getPixel(cx, cy)) && near(colour(2, 2, 2), drawMap().getPixel(cx - 51, cy)));
		for (int i = 0; i < 2; i++) {
			// Each tap on the Zoom + control, at x 125 and y 35 of the 749-high layout, raises the
			// index by one, from 2 to 4.
			tap(MapContainerView.overlay, 125, 35 * ScreenMetrics.screenHeight / 749f);
		}
		assertEquals(4, AppState.scaleIndex);

		// a fix in London: the red arrow on the view centred on it
		key(main, KeyEvent.KEYCODE_I);
		Host.feed(51.5, -0.12, 20, 5, 0);
		// Centres the view on the fix; the red arrow is expected 5 px below centre.
		AppState.mapX = cLib.LatLon2x(AppState.positionLatitude, AppState.positionLongitude);
		AppState.mapY = cLib.LatLon2y(AppState.positionLatitude, AppState.positionLongitude);
		int marker = drawMap().getPixel(cx, cy + 5);
		assertTrue(Color.red(marker) > 200 && Color.green(marker) < 120);
	}
}
