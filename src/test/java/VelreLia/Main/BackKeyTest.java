/*
 * Drives the main activity through the back key and its quit dialog. The negative button leaves
 * the activity running. The positive button finishes it and writes both .cfg files again; they are
 * deleted first, so their lengths can only come from this quit. After a short run of the host
 * clock, the activity must be destroyed and must hold no battery receiver, sensor listener or
 * location listener.
 */
package VelreLia.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.SensorManager;
import android.view.KeyEvent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class BackKeyTest extends AppTest {
	@Test
	public void backAsksToQuitYesSavesAndEndsNoKeepsTheApp() throws Exception {
		start();
		key(main, KeyEvent.KEYCODE_BACK);
		assertEquals("Are you sure you want to quit?", shadowOf(dialog()).getMessage().toString());
		press(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(main.isFinishing());

		file("VelreLia1.cfg").delete();
		file("VelreLia2.cfg").delete();
		key(main, KeyEvent.KEYCODE_BACK);
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(main.isFinishing());
		// 6 and 36 bytes are the sizes the quit writes for the two settings files, so any change
		// to what is saved changes these checks.
		assertEquals(6, file("VelreLia1.cfg").length());
		assertEquals(36, file("VelreLia2.cfg").length());
		// gone, it leaves no receiver or listener behind
		Host.run(0.1);
		assertTrue(main.isDestroyed());
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)));
		assertTrue(shadowOf((SensorManager) main.getSystemService(Context.SENSOR_SERVICE)).getListeners().isEmpty());
		assertTrue(shadowOf(Main.locationManager).getLocationUpdateListeners().isEmpty());
	}
}
