/*
 * Draws the toolbar with Host.draw and compares each icon with its bitmap in AppState, then taps
 * each icon at its pos point and checks the effect. The checks cover started activities, tracking
 * toggled with a badge, and page turns that wrap both ways over three pages. They end with a quit
 * dialog whose Cancel keeps the activity alive.
 */
package VelreLia.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ToolbarTest extends AppTest {
	static int rgb(Bitmap bitmap, float x, float y) {
		// Keeps the top 5, 6 and 5 bits of red, green and blue, as RGB 565 stores them, and drops
		// alpha, so a drawn pixel can equal its source pixel.
		return bitmap.getPixel((int) x, (int) y) & 0xF8FCF8;
	}

	/**
	 * Gives the next started activity's class name relative to its package, or null when none was
	 * started; each call consumes one started activity.
	 */
	static String started() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getShortClassName();
	}

	@Test
	public void eachIconIsDrawnAndFiresItsControl() throws Exception {
		start();
		View bar = toolbar();
		Bitmap drawn = Host.draw(bar);
		// Each icon is sampled 18 px up and left of its pos point, and that pixel is expected to
		// match pixel 2, 2 of the icon's bitmap.
		assertEquals(AppState.openMapFileBitmap.getPixel(2, 2) & 0xF8FCF8, rgb(drawn, AppState.posAX - 18, AppState.posAY - 18));
		assertEquals(AppState.gpsBitmap.getPixel(2, 2) & 0xF8FCF8, rgb(drawn, AppState.posBX - 18, AppState.posBY - 18));
		assertEquals(AppState.settingsBitmap.getPixel(2, 2) & 0xF8FCF8, rgb(drawn, AppState.posCX - 18, AppState.posCY - 18));
		assertEquals(AppState.quitBitmap.getPixel(2, 2) & 0xF8FCF8, rgb(drawn, AppState.posDX - 18, AppState.posDY - 18));
		assertEquals(AppState.pageLeftBitmap.getPixel(2, 2) & 0xF8FCF8, rgb(drawn, AppState.posGX - 18, AppState.posGY - 18));
		assertEquals(AppState.pageRightBitmap.getPixel(2, 2) & 0xF8FCF8, rgb(drawn, AppState.posHX - 18, AppState.posHY - 18));
		int badge = AppState.gpsTrackingBitmap.getPixel(1, 1) & 0xF8FCF8;
		// With tracking off, the spot 22 px left of the GPS icon lacks the badge colour; after the
		// first GPS tap it has it.
		assertFalse(badge == rgb(drawn, AppState.posBX - 22, AppState.posBY));

		tap(bar, AppState.posAX, AppState.posAY);
		assertEquals(".AndroidFileBrowser", started());
		assertEquals(1, AndroidFileBrowser.importMode);
		tap(bar, AppState.posCX, AppState.posCY);
		assertEquals(".Configuration", started());

		tap(bar, AppState.posBX, AppState.posBY);
		assertTrue(AppState.trackingEnabled);
		assertEquals(badge, rgb(Host.draw(bar), AppState.posBX - 22, AppState.posBY));
		tap(bar, AppState.posBX, AppState.posBY);
		assertFalse(AppState.trackingEnabled);

		tap(bar, AppState.posHX, AppState.posHY);
		assertEquals(2, AppState.currentPage);
		// From page 2, G goes to 1 and then wraps to 3, the last of the three pages.
		tap(bar, AppState.posGX, AppState.posGY);
		tap(bar, AppState.posGX, AppState.posGY);
		assertEquals(3, AppState.currentPage);
		// a drag to the left across more than half the toolbar turns to the next page
		touch(bar, MotionEvent.ACTION_DOWN, 400, 25);
		touch(bar, MotionEvent.ACTION_MOVE, 250, 25);
		touch(bar, MotionEvent.ACTION_MOVE, 100, 25);
		touch(bar, MotionEvent.ACTION_UP, 100, 25);
		waitFor(() -> AppState.currentPage == 1 && !AppState.scrolling);

		tap(bar, AppState.posDX, AppState.posDY);
		assertEquals("Are you sure you want to quit?", shadowOf(dialog()).getMessage().toString());
		press(DialogInterface.BUTTON_NEGATIVE);
		assertNull(dialog());
		assertFalse(main.isFinishing());
	}
}
