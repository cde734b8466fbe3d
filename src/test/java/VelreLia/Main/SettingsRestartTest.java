/*
 * Sets five settings in AppState, then quits through the toolbar's quit icon and OK. It overwrites
 * the fields, restarts and expects the first values back, so the quit path must save them and
 * start must read them.
 */
package VelreLia.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import org.junit.Test;

public class SettingsRestartTest extends AppTest {
	@Test
	public void settingsSavedOnQuitAreReadAtTheNextStart() throws Exception {
		start();
		AppState.distanceUnit = 1;
		AppState.vibrateEnabled = true;
		AppState.detailedMap = true;
		AppState.nightMode = true;
		AppState.currentPage = 2;
		tap(toolbar(), AppState.posDX, AppState.posDY);
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(main.isFinishing());

		AppState.distanceUnit = 0;
		AppState.vibrateEnabled = false;
		AppState.detailedMap = false;
		AppState.nightMode = false;
		AppState.currentPage = 1;
		restart();
		assertEquals(1, AppState.distanceUnit);
		assertTrue(AppState.vibrateEnabled);
		assertTrue(AppState.detailedMap);
		assertTrue(AppState.nightMode);
		assertEquals(2, AppState.currentPage);
	}
}
