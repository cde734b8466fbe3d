/*
 * Opens the settings activity from the toolbar and checks that its controls show the stored
 * values. It then clicks imperial, detailed map and vibrate, and expects AppState to change at
 * once and the values to outlive finish and restart. The fields are reset before restart, so
 * passing shows that the values come back from storage and not from memory.
 */
package VelreLia.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.RadioButton;

import org.junit.Test;

public class SettingsScreenTest extends AppTest {
	/**
	 * Taps the settings icon, lets Host run briefly so the activity starts, and takes the top
	 * activity; the cast fails if another one is on top.
	 */
	Configuration open() {
		tap(toolbar(), AppState.posCX, AppState.posCY);
		Host.run(0.1);
		return (Configuration) Host.top();
	}

	@Test
	public void settingsShowSavedValuesAndChangesAreKept() throws Exception {
		start();
		Configuration settings = open();
		assertTrue(((RadioButton) settings.findViewById(R.id.radio_metric)).isChecked());
		assertFalse(((CheckBox) settings.findViewById(R.id.detailed_map)).isChecked());
		settings.findViewById(R.id.radio_imperial).performClick();
		settings.findViewById(R.id.detailed_map).performClick();
		settings.findViewById(R.id.button_vibrate).performClick();
		assertEquals(1, AppState.distanceUnit);
		settings.finish();
		Host.run(0.1);

		AppState.distanceUnit = 0;
		AppState.detailedMap = false;
		AppState.vibrateEnabled = false;
		restart();
		assertEquals(1, AppState.distanceUnit);
		settings = open();
		assertTrue(((RadioButton) settings.findViewById(R.id.radio_imperial)).isChecked());
		assertFalse(((RadioButton) settings.findViewById(R.id.radio_metric)).isChecked());
		assertTrue(((CheckBox) settings.findViewById(R.id.detailed_map)).isChecked());
		assertTrue(((CheckBox) settings.findViewById(R.id.button_vibrate)).isChecked());
	}
}
