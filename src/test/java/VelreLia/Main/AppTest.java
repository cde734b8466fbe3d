/*
 * Base for the app's Robolectric tests. start and restart bring Main up through Host on this
 * class's storage folder, then pump the main looper until the first page bitmap exists. The static
 * helpers then drive the app by touches, keys and dialog buttons and read its state from
 * ScreenMetrics, AppState, cLib and MapContainerView. Each helper that sends input idles the main
 * looper afterwards, so the work it posted is done before the test checks anything. writeMap and
 * boxMap build calibrated map files in the app's folder.
 */
package VelreLia.Main;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedChoreographer;
import org.robolectric.shadows.ShadowPausedMessageQueue;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

/**
 * Starts the app as the host does (Host), in a storage folder of the test class's own. Each test
 * class runs in a JVM of its own, so the first start is a fresh process. Robolectric draws no
 * frames: a test draws a view, as a display would, before it needs what drawing sets.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * Named after the concrete subclass, so each test class gets its own folder; made absolute so
	 * the path does not depend on the working directory.
	 */
	File storage = new File("target/test-storage/" + getClass().getSimpleName()).getAbsoluteFile();
	Main main;

	/** A fresh process: empty storage, then Main until its first page shows. */
	Main start() throws IOException {
		// Storage is wiped only while AppState.firstStart is set. Reverse order deletes the
		// deepest paths first, so each folder is already empty when its own delete comes.
		if (AppState.firstStart && storage.exists()) {
			try (Stream<java.nio.file.Path> files = Files.walk(storage.toPath())) {
				files.sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
			}
		}
		return launch();
	}

	/**
	 * A new process on the same storage: the old one's drawing thread ends, stopped in its sleep
	 * between two passes, what it left queued on the main looper goes with the frame it had asked
	 * for, and the once-a-process start runs again.
	 */
	@SuppressWarnings("deprecation")
	Main restart() throws Exception {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof RedrawThread) {
				// Waits up to 500 x 10 ms = 5 s for the thread to reach its timed sleep, so that
				// stop does not cut into a pass; after that the thread is stopped whatever its
				// state.
				for (int i = 0; i < 500 && thread.getState() != Thread.State.TIMED_WAITING; i++) {
					Thread.sleep(10);
				}
				thread.stop();
				thread.join();
			}
		}
		((ShadowPausedMessageQueue) Shadow.extract(Looper.getMainLooper().getQueue())).reset();
		// The queue reset above and this private Robolectric reset, reached by reflection, drop
		// the messages and frame callback the old process left, so they cannot run against the new
		// Main.
		Method resetChoreographers = ShadowPausedChoreographer.class.getDeclaredMethod("resetChoreographers");
		resetChoreographers.setAccessible(true);
		resetChoreographers.invoke(null);
		// Set before launch, so Host runs the once-a-process start again.
		AppState.firstStart = true;
		return launch();
	}

	private Main launch() {
		main = Host.start(storage, new File("target/test-shots/" + getClass().getSimpleName()));
		// The app counts as ready when no loading bitmap is left and the current page has a screen
		// bitmap.
		waitFor(() -> AppState.loadingBitmap == null && ScreenMetrics.screenBitmaps[AppState.currentPage] != null);
		return main;
	}

	File file(String path) {
		// All app files live under VelreLia in the storage folder; for example, file("Maps/a.map")
		// is storage/VelreLia/Maps/a.map.
		return new File(storage, "VelreLia/" + path);
	}

	/**
	 * Writes an OziExplorer .map file; each point is {x, y, lat, lon}.
	 */
	static File writeMap(File map, String image, String datum, String projection, int width, int height, double[]... points)
			throws IOException {
		StringBuilder text = new StringBuilder("OziExplorer Map Data File Version 2.2\r\n" + map.getName() + "\r\n" + image
				+ "\r\n1 ,Map Code,\r\n" + datum + "," + datum + ",0.0000,0.0000," + datum + "\r\nReserved 1\r\nReserved 2\r\n"
				+ "Magnetic Variation,,,E\r\nMap Projection," + projection + ",PolyCal,No,AutoCalOnly,No,BSBUseWPX,No\r\n");
		for (int i = 0; i < points.length; i++) {
			// Signs go into the hemisphere letters, so only magnitudes are formatted, and the
			// fraction of a degree becomes minutes: -12.5 gives 12 degrees, 30.0000 minutes, S.
			double lat = Math.abs(points[i][2]), lon = Math.abs(points[i][3]);
			text.append(String.format(Locale.US, "Point%02d,xy,%5d,%5d,in, deg,%4d,%8.4f,%s,%4d,%8.4f,%s, grid,   ,           ,           ,N\r\n",
					i + 1, (int) points[i][0], (int) points[i][1], (int) lat, (lat % 1) * 60, points[i][2] < 0 ? "S" : "N",
					(int) lon, (lon % 1) * 60, points[i][3] < 0 ? "W" : "E"));
		}
		text.append("Projection Setup,,,,,,,,,,\r\nIWH,Map Image Width/Height," + width + "," + height + "\r\n");
		map.getParentFile().mkdirs();
		Files.write(map.toPath(), text.toString().getBytes());
		return map;
	}

	/** A north-up map of the given box on the world image (720 x 360), in Maps. */
	File boxMap(String name, double north, double west, double south, double east) throws IOException {
		// The two calibration points pin the image corners: pixel (0,0) to north/west and
		// (720,360) to south/east.
		return writeMap(file("Maps/" + name + ".map"), "world.png", "WGS 84", "Latitude/Longitude", 720, 360,
				new double[] {0, 0, north, west}, new double[] {720, 360, south, east});
	}

	/** The id of the page's object with the code, -1 when there is none. */
	static int objectId(String code, int page) {
		// Linear scan over every object, so if a code repeats on a page the lowest id wins.
		for (int i = 0; i < ScreenMetrics.objectCount; i++) {
			if (cLib.Code(i).equals(code) && cLib.PageNo(i) == page) {
				return i;
			}
		}
		return -1;
	}

	static void waitFor(BooleanSupplier condition) {
		// At most 200 steps of Host.run(0.05), 10 in total, and the loop stops early once the
		// condition holds; after that the assertion fails with "timed out".
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Host.run(0.05);
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	static void touch(View view, int action, float x, float y) {
		touch(view, action, x, y, SystemClock.uptimeMillis());
	}

	static void touch(View view, int action, float x, float y, long time) {
		MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
		// The event is recycled once dispatched, so the view must not keep a reference to it.
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	static void tap(View view, float x, float y) {
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		touch(view, MotionEvent.ACTION_UP, x, y);
		// Idling runs what the touch posted on the main looper before the test goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void key(Main main, int keyCode) {
		main.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The toolbar, drawn, and so with its icons placed. */
	static View toolbar() {
		Host.draw(MapContainerView.bottomBar);
		return MapContainerView.bottomBar;
	}

	static AlertDialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Null when no dialog has been shown or the latest one is closed; the cast expects the
		// latest dialog to be an AlertDialog.
		return dialog != null && dialog.isShowing() ? (AlertDialog) dialog : null;
	}

	static void press(int button) {
		// button is a DialogInterface button constant such as BUTTON_POSITIVE, and a dialog must
		// be showing, since dialog() gives null otherwise.
		dialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The map view as it draws now. */
	static Bitmap drawMap() {
		return Host.draw(MapContainerView.mapView);
	}
}
