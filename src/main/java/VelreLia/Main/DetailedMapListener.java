/*
 * Copies the check box's state into AppState.detailedMap on each click; the view must be a
 * CheckBox or the cast throws.
 */
package VelreLia.Main;

import android.view.View;
import android.widget.CheckBox;

/**
 * Sets "detailed map" from its check box.
 */
final class DetailedMapListener implements View.OnClickListener {
	final Configuration activity;

	DetailedMapListener(Configuration configuration) {
		this.activity = configuration;
	}

	@Override
	public final void onClick(View view) {
		AppState.detailedMap = ((CheckBox) view).isChecked();
	}
}
