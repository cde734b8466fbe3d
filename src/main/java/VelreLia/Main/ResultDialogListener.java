/*
 * Close-button handler for the license result dialog: it cancels the dialog and sets result 0, and
 * finishes the activity only when the check succeeded, otherwise leaving it open.
 */
package VelreLia.Main;

import android.content.DialogInterface;

final class ResultDialogListener implements DialogInterface.OnClickListener {
	final datum_entry activity;
	final boolean success;

	ResultDialogListener(datum_entry datum_entry, boolean success) {
		this.activity = datum_entry;
		this.success = success;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int numb) {
		dialogInterface.cancel();
		activity.setResult(0);
		if (success) {
			activity.finish();
		}
		return;
	}
}
