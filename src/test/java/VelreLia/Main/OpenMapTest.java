/*
 * Checks the scales a map opens with, and that an unreadable map leaves the open one in place.
 * writeOzf2 writes only the headers of an OZF2 image, little-endian: a fixed header with the width
 * and height, then a tag, the level count and each zoom as a float percent. world.map's plain
 * image gets scales 2.5 down to 1.0. alps adds 10 and 4, from its stored 10% and 25% levels as 100
 * over the percent, and opens at x 1000.
 */
package VelreLia.Main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;

public class OpenMapTest extends AppTest {
	/** An OZF2 image's headers: its size and the zoom levels it stores, in percent. */
	static void writeOzf2(File file, int width, int height, float... zooms) throws Exception {
		ByteBuffer b = ByteBuffer.allocate(60 + 4 * zooms.length).order(ByteOrder.LITTLE_ENDIAN);
		b.putShort((short) 0x7778).putInt(0).putShort((short) 64).putShort((short) 1).putInt(0x436);
		b.putInt(40).putInt(width).putInt(height).putShort((short) 1).putShort((short) 8);
		// The zoom table starts at byte 54. The tag and the count fill it up to 60, and each zoom
		// adds 4 bytes.
		b.position(54);
		b.put("wwww".getBytes()).putShort((short) zooms.length);
		for (float zoom : zooms) {
			b.putFloat(zoom);
		}
		Files.write(file.toPath(), b.array());
	}

	@Test
	public void mapsOpenWithTheirScalesAndAnUnreadableOneChangesNothing() throws Exception {
		start();
		assertEquals(1, AppState.mapType);
		assertEquals(720, AppState.imageWidth);
		assertEquals(360, AppState.imageHeight);
		assertArrayEquals(new double[] {2.5, 1.66666667, 1.25, 1.0}, Arrays.copyOf(AppState.scales, AppState.scaleCount), 0);

		writeOzf2(file("Maps/alps.ozf2"), 2000, 1500, 100, 25, 10);
		// The Windows-style image path still leads to alps.ozf2 in the map's folder, as the image
		// width and scales show.
		File alps = writeMap(file("Maps/alps.map"), "C:\\Maps\\alps.ozf2", "European 1950", "Mercator", 2000, 1500,
				new double[] {0, 0, 47, 6}, new double[] {2000, 1500, 45, 10});
		MapFileOpener.openMap(alps.getPath());
		assertEquals(alps.getPath(), AppState.currentMapFile);
		assertEquals(1, AppState.mapType);
		assertEquals(2000, AppState.imageWidth);
		assertArrayEquals(new double[] {10, 4, 2.5, 1.66666667, 1.25, 1.0}, Arrays.copyOf(AppState.scales, AppState.scaleCount), 0);
		// mapX 1000 is half the 2000-pixel image width.
		assertEquals(1000, AppState.mapX);

		File broken = file("Maps/broken.map");
		Files.write(broken.toPath(), "not a map".getBytes());
		// Text that is not a map changes nothing: the file, width, scale count and calibration all
		// stay as alps set them, with pixel 0, 0 still at 47 N.
		MapFileOpener.openMap(broken.getPath());
		assertEquals(alps.getPath(), AppState.currentMapFile);
		assertEquals(2000, AppState.imageWidth);
		assertEquals(6, AppState.scaleCount);
		assertEquals(47, cLib.xy2Lat(0, 0), 1e-9);
	}
}
