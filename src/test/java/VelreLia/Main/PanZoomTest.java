package VelreLia.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;

public class PanZoomTest extends AppTest {
	@Test
	public void dragAndFlingPanTheMapAndKeysStepTheScale() throws Exception {
		start();
		View overlay = MapContainerView.overlay;
		int x0 = AppState.mapX, y0 = AppState.mapY;
		double scale = AppState.scales[AppState.scaleIndex];
		long t = android.os.SystemClock.uptimeMillis();
		// a slow drag: 50 px left and 40 px up move the centre right and down by travel times scale
		touch(overlay, MotionEvent.ACTION_DOWN, 200, 300, t);
		touch(overlay, MotionEvent.ACTION_MOVE, 180, 280, t + 100);
		touch(overlay, MotionEvent.ACTION_MOVE, 150, 260, t + 1000);
		touch(overlay, MotionEvent.ACTION_UP, 150, 260, t + 1500);
		// The finger travels 200 to 150, or 50 px, so with scale s the expected shift is
		// (int)(50*s); the equality holds only if the slow release adds no fling.
		assertEquals(x0 + (int) (50 * scale), AppState.mapX);
		assertEquals(y0 + (int) (40 * scale), AppState.mapY);
		assertTrue(!AppState.paused);

		// a fast swipe to the left flings the map on to the right
		int x1 = AppState.mapX;
		t = android.os.SystemClock.uptimeMillis();
		touch(overlay, MotionEvent.ACTION_DOWN, 300, 300, t);
		touch(overlay, MotionEvent.ACTION_MOVE, 280, 300, t + 10);
		touch(overlay, MotionEvent.ACTION_MOVE, 260, 300, t + 20);
		touch(overlay, MotionEvent.ACTION_UP, 240, 300, t + 30);
		// The swipe covers 300 to 240, or 60 px. waitFor then expects the map to settle more than
		// 100 px past that plain drag once running is false.
		int dragged = x1 + (int) (60 * scale);
		waitFor(() -> !AppState.running && AppState.mapX > dragged + 100);

		assertEquals(4, AppState.scaleCount);
		assertEquals(3, AppState.scaleIndex);
		// O at index 3 leaves it at 3, the top index for a scaleCount of 4.
		key(main, KeyEvent.KEYCODE_O);
		assertEquals(3, AppState.scaleIndex);
		// Three presses take 3 to 0, and the fourth checks that the index stays at 0.
		for (int i = 0; i < 4; i++) {
			key(main, KeyEvent.KEYCODE_VOLUME_UP);
		}
		assertEquals(0, AppState.scaleIndex);
		key(main, KeyEvent.KEYCODE_VOLUME_DOWN);
		assertEquals(1, AppState.scaleIndex);
		key(main, KeyEvent.KEYCODE_I);
		assertEquals(0, AppState.scaleIndex);
	}
}
