/*
 * Reads the two text fields and passes them, with the device id and two fixed numbers, to a native
 * check. The outcome goes into the shared license flag, and a result dialog follows whose close
 * button finishes the activity only on success.
 */
package VelreLia.Main;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

final class LicenseCheckListener implements View.OnClickListener {
	final datum_entry activity;

	LicenseCheckListener(datum_entry datum_entry) {
		this.activity = datum_entry;
	}

	@Override
	public final void onClick(View view) {
		EditText licenseEntry = (EditText) activity.findViewById(R.id.entry);
		EditText entry2 = (EditText) activity.findViewById(R.id.entry2);
		AppState.licenseOk = cLib.GetDatumsJ(licenseEntry.getText().toString(), entry2.getText().toString(), AppState.deviceId, 1, 49856);
		boolean accepted = AppState.licenseOk;
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(accepted ? "License Accepted" : "License is not correct").setCancelable(false)
				.setNegativeButton("Close", new ResultDialogListener(activity, accepted));
		builder.create().show();
		return;
	}
}
