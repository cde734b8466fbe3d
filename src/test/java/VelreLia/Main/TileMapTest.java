package VelreLia.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;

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

	static int colour(int x, int y) {
		return Color.rgb(40 + 60 * x, 40 + 60 * y, 200);
	}

	static boolean near(int expected, int actual) {
		return Math.abs(Color.red(expected) - Color.red(actual)) < 5 && Math.abs(Color.green(expected) - Color.green(actual)) < 5
				&& Math.abs(Color.blue(expected) - Color.blue(actual)) < 5;
	}

	/** The stand-in serves zoom 2's sixteen tiles, each of its own colour; the map points at it. */
	@Before
	public void serveTiles() throws Exception {
		for (int x = 0; x < 4; x++) {
			for (int y = 0; y < 4; y++) {
				Bitmap tile = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
				tile.eraseColor(colour(x, y));
				new File(tiles, "2/" + x).mkdirs();
				FileOutputStream out = new FileOutputStream(new File(tiles, "2/" + x + "/" + y + ".png"));
				tile.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
			}
		}
		server = TileServer.start(tiles, 0);
		start();
		for (int x = 0; x < 4; x++) {
			for (int y = 0; y < 4; y++) {
				file("System Files/Tiles/2/" + x + "/" + y + ".png").delete();
			}
		}
		map = file("Maps/tiles.map");
		Files.write(map.toPath(), ("OziExplorer Map Data File Version 2.2\r\nTiles\r\ntiles\r\n1 ,Map Code,Tiles,http://127.0.0.1:"
				+ server.getAddress().getPort() + "/,tiles,Z/X/T,png,1,18\r\nWGS 84,WGS 84,0.0000,0.0000,WGS 84\r\n").getBytes());
	}

	@After
	public void stop() {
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
	}

	@Test
	public void loadingFetchesTheRegionsTilesAndRedraws() {
		MapFileOpener.openMap(map.getPath());
		shadowOf(MapContainerView.mapView).clearWasInvalidated();
		MapIndex.loadTilesAsync(300, 0, 300, 200, 2, AppState.scaleTable[2]);
		waitFor(() -> new File(MapIndex.mapFilePath, "2/2/0.png").isFile());
		waitFor(() -> shadowOf(MapContainerView.mapView).wasInvalidated());
		assertTrue(new File(MapIndex.mapFilePath, "2/1/0.png").isFile());
		assertTrue(!new File(MapIndex.mapFilePath, "2/0/0.png").exists());
		assertTrue(!new File(MapIndex.mapFilePath, "2/1/1.png").exists());
	}

	@Test
	public void drawingPutsTheCachedTilesTogetherUnturnedAndTurned() {
		MapFileOpener.openMap(map.getPath());
		MapIndex.loadTilesAsync(0, 0, 512, 512, 2, AppState.scaleTable[2]);
		waitFor(() -> new File(MapIndex.mapFilePath, "2/1/1.png").isFile());
		Bitmap region = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		assertTrue(MapIndex.drawMapRegion(region, 100, 50, 400, 300, 2, AppState.scaleTable[2], 0));
		assertEquals(colour(0, 0), region.getPixel(0, 0));
		assertEquals(colour(1, 1), region.getPixel(200, 250));
		assertEquals(colour(1, 0), region.getPixel(399, 0));

		// turned a quarter (drawn through RGB 565): the region's left column is its bottom row
		assertTrue(MapIndex.drawMapRegion(region, 100, 50, 400, 300, 2, AppState.scaleTable[2], 90));
		assertTrue(near(colour(0, 1), region.getPixel(10, 10)));
		assertTrue(near(colour(1, 0), region.getPixel(390, 290)));
	}
}
