/*
 * Writes its own portrait layout, a map object plus four others, and restarts so the app reads it.
 * Drawing and touch handling are then checked against that layout. object builds a page 1 line
 * from STYLE. columns finds the first and last columns holding a colour within 60 on each channel,
 * and redNear looks for strong red in a 17 by 17 square. The test covers justified text, title
 * styles, a glyph button, the magnetic compass, a drag onto the map and a load that fails.
 */
package VelreLia.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

public class LayoutTest extends AppTest {
	/**
	 * The nine %s slots take, in order, the title, title back style, back and fore colours, font
	 * size, glyph style, glyph, justification and unit. The values between them are the same for
	 * every object.
	 */
	static final String STYLE = ",2,%s,10,FF39819B,FFFFFFFF,%s,%s,%s,0,%s,FF39819B,0,0,%s,%s,%s,%s,Auto,0,-1\n";

	/** An object line: page 1, its type, code and box, then title, title back style, colours, glyph and unit. */
	static String object(String type, String code, int x, int y, int w, int h, String title, int titleBackStyle,
			String back, String fore, int fontSize, int glyphStyle, String glyph, String justify, String unit) {
		return "1," + type + "," + code + "," + x + "," + y + "," + w + "," + h
				+ String.format(STYLE, title, titleBackStyle, back, fore, fontSize, glyphStyle, glyph, justify, unit);
	}

	/** Leftmost and rightmost columns of the box with pixels near the colour, or -1, -1. */
	static int[] columns(Bitmap bitmap, int left, int top, int right, int bottom, int colour) {
		int[] columns = {-1, -1};
		for (int x = left; x < right; x++) {
			for (int y = top; y < bottom; y++) {
				int c = bitmap.getPixel(x, y);
				// Alpha over 200 leaves out transparent pixels, so only drawn pixels count.
				if (Color.alpha(c) > 200 && Math.abs(Color.red(c) - Color.red(colour)) < 60
						&& Math.abs(Color.green(c) - Color.green(colour)) < 60 && Math.abs(Color.blue(c) - Color.blue(colour)) < 60) {
					// x only grows, so the first hit fixes the left column and each later hit
					// moves the right column.
					columns[0] = columns[0] < 0 ? x : columns[0];
					columns[1] = x;
				}
			}
		}
		return columns;
	}

	static boolean redNear(Bitmap bitmap, int x, int y) {
		// x and y must be at least 8 pixels inside the bitmap, since getPixel throws for a point
		// outside it.
		for (int i = x - 8; i <= x + 8; i++) {
			for (int j = y - 8; j <= y + 8; j++) {
				int c = bitmap.getPixel(i, j);
				if (Color.red(c) > 200 && Color.green(c) < 80 && Color.blue(c) < 80) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void objectsDrawAndTakeTouchesWhereTheLayoutSetsThem() throws Exception {
		start();
		// a green glyph for the button, a png under the name the layout gives
		Bitmap glyph = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		glyph.eraseColor(Color.rgb(0, 200, 0));
		// The glyph goes into the layout folder as 0001.bmp, the name in the Zoom button's glyph
		// field, though it holds PNG data.
		FileOutputStream out = new FileOutputStream(new File(ScreenMetrics.baseDir, "0001.bmp"));
		glyph.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		File layout = new File(AppState.portraitParFile);
		long stamp = layout.lastModified();
		Files.write(layout.toPath(), ("Layout test\n480,749\n1,map,0,100,0,380,400,0,,0,FF000000,FF000000,0,FF000000,FF000000,0,0,FF000000,0,0,0,0000,C,,Auto,0,-1\n"
				+ object("np", "50", 0, 400, 240, 100, "Time", 0, "FFFFFFFF", "FF000000", 10, 0, "0000", "R", "OziCE")
				+ object("np", "51", 240, 400, 240, 100, "Date", 1, "FF0000C0", "FFFFFFFF", 0, 0, "0000", "C", "OziCE")
				+ object("bb", "1030", 0, 500, 100, 60, "Zoom -", 0, "FFECEFF1", "FF000000", 0, 1, "0001", "C", "")
				+ object("np", "360", 240, 500, 240, 249, "Compass", 0, "FFFFFFFF", "FF000000", 0, 0, "0000", "C", "magnetic"))
				.getBytes());
		// The stamp moves forward so the restarted app reads the changed file and not its stored
		// copy.
		layout.setLastModified(stamp + 5000);
		restart();
		// Five objects: the map line plus the four built by object.
		assertEquals(5, ScreenMetrics.objectCount);
		// the design is 749 high; the screen's page area may be lower
		int h100 = ScreenMetrics.scaleY(100), y400 = ScreenMetrics.scaleY(400), y500 = ScreenMetrics.scaleY(500);
		// Object 1 is the Time box. waitFor polls until its bitmap exists at the scaled height
		// with black text in it.
		waitFor(() -> ScreenMetrics.objectBitmaps[1] != null && ScreenMetrics.objectBitmaps[1].getHeight() == h100
				&& columns(ScreenMetrics.objectBitmaps[1], 0, 0, 240, h100, Color.BLACK)[1] > 0);

		// right justified text ends at the box's right edge
		int[] time = columns(ScreenMetrics.objectBitmaps[1], 0, 0, 240, h100, Color.BLACK);
		// The text is right justified within 240 pixels: its last column is at 225 or beyond, and
		// its first column is past 150.
		assertTrue(time[1] >= 225 && time[0] > 150);
		// a gradient title leaves the body its own colour
		Bitmap page = ScreenMetrics.screenBitmaps[1];
		// The Date box uses title back style 1. Eight pixels above its bottom, at x 360, the page
		// still shows the body's own FF0000C0.
		assertEquals(0xFF0000C0, page.getPixel(360, y400 + h100 - 8));
		// glyph style 1: the glyph above the white title, both inside the button
		int button = ScreenMetrics.scaleY(60);
		// The button is 60 design units high. The green glyph shows just above its middle at x 50,
		// and white title pixels appear from 10 below the middle to its bottom.
		assertEquals(Color.rgb(0, 200, 0), page.getPixel(50, y500 + button / 2 - 2));
		assertTrue(columns(page, 0, y500 + button / 2 + 10, 100, y500 + button, Color.WHITE)[1] > 0);

		// the magnetic compass turns with the heading: heading north-east puts N up and left
		Host.feed(51.5, -0.12, 20, 5, 45);
		Bitmap compass = ScreenMetrics.objectBitmaps[4];
		// The compass centre lies halfway down the part below the title. label is the radius of
		// the N: half the smaller of 240 and the body height, minus 28. At heading 45 the N sits
		// about 0.7 of label both left and up from the centre, and no longer straight above it.
		int top = ScreenMetrics.titleHeights[4], h = compass.getHeight(), cy = (h - top) / 2 + top;
		int label = Math.min(240, h - top) / 2 - 28;
		waitFor(() -> redNear(compass, 120 - (int) (label * 0.7), cy - (int) (label * 0.7)));
		assertFalse(redNear(compass, 120, cy - label));

		// a press left of the map, dragged onto it, pans the map as far as the finger went
		View overlay = MapContainerView.overlay;
		// The map's box starts at x 100, so a press at x 50 begins outside the map.
		assertEquals(100, MapContainerView.mapView.getLeft());
		int x0 = AppState.mapX;
		double scale = AppState.scales[AppState.scaleIndex];
		long t = android.os.SystemClock.uptimeMillis();
		// The finger goes from x 50 to 250, 200 pixels in all. mapX then falls by 200 times the
		// current scale, so the part of the drag made before reaching the map counts as well.
		touch(overlay, MotionEvent.ACTION_DOWN, 50, 200, t);
		touch(overlay, MotionEvent.ACTION_MOVE, 150, 200, t + 100);
		touch(overlay, MotionEvent.ACTION_MOVE, 250, 200, t + 1000);
		touch(overlay, MotionEvent.ACTION_UP, 250, 200, t + 1500);
		assertEquals((int) (x0 - 200 * scale), AppState.mapX);

		// a layout line that is not an object stops the loading, but leaves the drawing lock free
		File bad = new File(AppState.appDir, "Bad.par1");
		Files.write(bad.toPath(), ("Bad\n480,749\n" + object("np", "50", 0, 0, 240, 100, "Time", 0, "FFFFFFFF", "FF000000", 0, 0, "0000",
				"C", "OziCE") + "page,type,code\n").getBytes());
		// The text line raises a NumberFormatException, which is caught here. The draw lock must
		// still be free after loadParFile exits by that exception.
		try {
			ScreenMetrics.loadParFile(bad.getPath());
		} catch (NumberFormatException expected) {
		}
		assertFalse(AppState.drawLock.isLocked());
	}
}
