/*
 * View click handler that finishes the owning activity without setting a result code.
 */
package VelreLia.Main;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
	final datum_entry activity;

	CloseClickListener(datum_entry datum_entry) {
		this.activity = datum_entry;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();
		return;
	}
}
