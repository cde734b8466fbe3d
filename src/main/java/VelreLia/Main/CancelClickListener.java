/*
 * Dialog button handler whose only action is to cancel the dialog it is attached to, whatever
 * button id it receives.
 */
package VelreLia.Main;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
	final Main activity;

	CancelClickListener(Main main) {
		activity = main;
	}
    
@Override
public final void onClick(DialogInterface dialog, int id) {
    dialog.cancel();
}
}
