/*
 * Dialog button handler that sets the shared license flag to accepted, closes the dialog and
 * finishes the activity with result code 0.
 */
package VelreLia.Main;

import android.content.DialogInterface;

final class AcceptDialogListener implements DialogInterface.OnClickListener {
	final datum_entry activity;

	AcceptDialogListener(datum_entry datum_entry) {
		this.activity = datum_entry;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int numb) {
		AppState.licenseOk = true;
		dialogInterface.cancel();
		activity.setResult(0);
		activity.finish();
		return;
	}
}
