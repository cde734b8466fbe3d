/*
 * Copies the clicked CheckBox's checked state into AppState.vibrateEnabled; a view of any other
 * type makes the cast throw.
 */
package VelreLia.Main;

import android.view.View;
import android.widget.CheckBox;

/**
 * Sets vibrate-on-touch from its check box.
 */
final class VibrateListener implements View.OnClickListener {
	final Configuration activity;

	VibrateListener(Configuration configuration) {
		this.activity = configuration;
	}

	@Override
	public final void onClick(View view) {
		AppState.vibrateEnabled = ((CheckBox) view).isChecked();
	}
}
