/*
 * Maps the checked radio button's id onto AppState.distanceUnit, 0 for R.id.radio_metric and 1 for
 * R.id.radio_imperial; any other id leaves the unit unchanged.
 */
package VelreLia.Main;

import android.widget.RadioGroup;

/**
 * Sets the distance unit from the settings radio buttons: metric 0, imperial 1.
 */
final class UnitChangeListener implements RadioGroup.OnCheckedChangeListener {
	final Configuration activity;

	UnitChangeListener(Configuration configuration) {
		this.activity = configuration;
	}

	@Override
	public final void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == R.id.radio_metric) {
			AppState.distanceUnit = 0;
		}
		if (checkedId == R.id.radio_imperial) {
			AppState.distanceUnit = 1;
		}
	}
}
