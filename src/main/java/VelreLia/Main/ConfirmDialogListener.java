/*
 * Dialog button handler that cancels the dialog, then finishes the activity with result code 1,
 * unlike the accept handler's code 0.
 */
package VelreLia.Main;

import android.content.DialogInterface;

final class ConfirmDialogListener implements DialogInterface.OnClickListener {
	final datum_entry activity;

	ConfirmDialogListener(datum_entry datum_entry) {
		this.activity = datum_entry;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int numb) {
		dialogInterface.cancel();
		activity.setResult(1);
		activity.finish();
		return;
	}
}
