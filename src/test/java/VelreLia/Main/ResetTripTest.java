/*
 * Taps the reset control on the page after the first, at x 430 and y 50 of the 749-high layout
 * scaled to screenHeight. It expects a Reset Odometer dialog whose Cancel leaves tripDistanceA at
 * 1234 and whose OK clears it.
 */
package VelreLia.Main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;

import org.junit.Test;

public class ResetTripTest extends AppTest {
	@Test
	public void resetButtonAsksAndOkClearsTripA() throws Exception {
		start();
		ScreenMetrics.nextPage();
		AppState.tripDistanceA = 1234;
		float y = 50 * ScreenMetrics.screenHeight / 749f;
		tap(MapContainerView.overlay, 430, y);
		assertEquals("Reset Odometer", shadowOf(dialog()).getMessage().toString());
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(1234, AppState.tripDistanceA, 0);
		tap(MapContainerView.overlay, 430, y);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, AppState.tripDistanceA, 0);
	}
}
