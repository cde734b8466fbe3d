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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

/**
 * Starts the app as the host does (Host), in a storage folder of the test class's own. Each test
 * class runs in a JVM of its own, so the first start is a fresh process. Robolectric draws no
 * frames: a test draws a view, as a display would, before it needs what drawing sets.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	File storage = new File("target/test-storage/" + getClass().getSimpleName()).getAbsoluteFile();
	Main main;

	/** A fresh process: empty storage, then Main until its first page shows. */
	Main start() throws IOException {
		if (AppState.firstStart && storage.exists()) {
			try (Stream<java.nio.file.Path> files = Files.walk(storage.toPath())) {
				files.sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
			}
		}
		return launch();
	}

	/** A new process on the same storage: the once-a-process start runs again. */
	Main restart() {
		AppState.firstStart = true;
		return launch();
	}

	private Main launch() {
		main = Host.start(storage, new File("target/test-shots/" + getClass().getSimpleName()));
		waitFor(() -> AppState.loadingBitmap == null && ScreenMetrics.screenBitmaps[AppState.currentPage] != null);
		return main;
	}

	File file(String path) {
		return new File(storage, "VelreLia/" + path);
	}

	static void waitFor(BooleanSupplier condition) {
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
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	static void tap(View view, float x, float y) {
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		touch(view, MotionEvent.ACTION_UP, x, y);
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
		return dialog != null && dialog.isShowing() ? (AlertDialog) dialog : null;
	}

	static void press(int button) {
		dialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The map view as it draws now. */
	static Bitmap drawMap() {
		return Host.draw(MapContainerView.mapView);
	}
}
