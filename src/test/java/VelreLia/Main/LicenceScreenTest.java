/*
 * After 3.2 seconds of host time, the datum_entry screen is on top of main. Any entry, filled or
 * empty, gets the "License is not correct" dialog, and the screen stays open. Close returns to
 * main. After a restart, back goes straight to onKeyDown, and its positive answer finishes main as
 * well.
 */
package VelreLia.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.EditText;

import org.junit.Test;

public class LicenceScreenTest extends AppTest {
	@Test
	public void licenceScreenRefusesEveryEntryClosesAndQuits() throws Exception {
		start();
		Host.run(3.2);
		datum_entry entry = (datum_entry) Host.top();
		((EditText) entry.findViewById(R.id.entry)).setText("Someone");
		((EditText) entry.findViewById(R.id.entry2)).setText("1234-5678-9012");
		entry.findViewById(R.id.check).performClick();
		assertEquals("License is not correct", shadowOf(dialog()).getMessage().toString());
		press(DialogInterface.BUTTON_NEGATIVE);
		((EditText) entry.findViewById(R.id.entry)).setText("");
		((EditText) entry.findViewById(R.id.entry2)).setText("");
		entry.findViewById(R.id.check).performClick();
		assertEquals("License is not correct", shadowOf(dialog()).getMessage().toString());
		press(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(entry.isFinishing());

		entry.findViewById(R.id.close).performClick();
		Host.run(0.1);
		assertEquals(main, Host.top());

		restart();
		Host.run(3.2);
		entry = (datum_entry) Host.top();
		entry.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		press(DialogInterface.BUTTON_POSITIVE);
		Host.run(0.1);
		assertTrue(main.isFinishing());
	}
}
