/*
 * Checks course-up mode with a map that is blue in its west half and yellow in its east half,
 * sampling pixels 60 away from the map view's centre. east and red sort a pixel into the yellow
 * half or the red marker by loose channel limits, so blended edges still count. A tap on the North
 * button toggles the mode. A fed heading then sets AppState.mapAngle, and the drawn map, the
 * marker and the button's bitmap must all agree with that angle.
 */
package VelreLia.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;

import java.io.FileOutputStream;

public class CourseUpTest extends AppTest {
	static boolean east(int pixel) {
		return Color.red(pixel) > 200 && Color.green(pixel) > 200 && Color.blue(pixel) < 60;
	}

	static boolean red(int pixel) {
		return Color.red(pixel) > 200 && Color.green(pixel) < 120;
	}

	@Test
	public void courseUpTurnsTheMapItsMarkerAndTheNorthButton() throws Exception {
		start();
		// a north-up map, blue in its west half and yellow in its east half, centred on 51 N, 0 E
		Bitmap image = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		image.eraseColor(Color.BLUE);
		Canvas canvas = new Canvas(image);
		canvas.clipRect(200, 0, 400, 300);
		canvas.drawColor(Color.YELLOW);
		FileOutputStream out = new FileOutputStream(file("Maps/halves.png"));
		image.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		MapFileOpener.openMap(writeMap(file("Maps/halves.map"), "halves.png", "WGS 84", "Latitude/Longitude", 400, 300,
				new double[] {0, 0, 52, -1}, new double[] {400, 300, 50, 1}).getPath());
		int cx = MapContainerView.mapView.getWidth() / 2, cy = MapContainerView.mapView.getHeight() / 2;

		// the North button turns course up on; heading east, east is drawn up and the marker points up
		float north = 45 * ScreenMetrics.screenHeight / 749f;
		tap(MapContainerView.overlay, 435, north);
		Host.feed(51, 0, 20, 5, 90);
		// Heading 90 gives a map angle of 270, which turns east to the top. Yellow then lies 60
		// pixels above the centre and not 60 below it.
		assertEquals(270, AppState.mapAngle);
		Bitmap map = drawMap();
		assertTrue(east(map.getPixel(cx, cy - 60)) && !east(map.getPixel(cx, cy + 60)));
		// Red 14 pixels above the centre but not 14 to its left means the marker points up.
		assertTrue(red(map.getPixel(cx, cy - 14)) && !red(map.getPixel(cx - 14, cy)));
		int id = objectId("1249", 1);
		waitFor(() -> ScreenMetrics.objectBitmaps[id] != null && tipLeft(ScreenMetrics.objectBitmaps[id]));

		// 40 degrees lies within 10 of the diagonal: the angle stays
		Host.feed(51, 0, 20, 5, 40);
		assertEquals(270, AppState.mapAngle);

		// course up off: north up again
		tap(MapContainerView.overlay, 435, north);
		Host.feed(51, 0, 20, 5, 40);
		assertEquals(0, AppState.mapAngle);
		map = drawMap();
		assertTrue(east(map.getPixel(cx + 60, cy)) && !east(map.getPixel(cx - 60, cy)));
	}

	/** The North button's arrow points left. */
	static boolean tipLeft(Bitmap bitmap) {
		// tip is half the smaller half-side, a quarter of the bitmap's smaller side. The arrow's
		// grey must reach that far left of the centre and must not reach that far above it.
		int cx = bitmap.getWidth() / 2, cy = bitmap.getHeight() / 2, tip = Math.min(cx, cy) / 2;
		return bitmap.getPixel(cx - tip, cy) == 0xFF828282 && bitmap.getPixel(cx, cy - tip) != 0xFF828282;
	}
}
