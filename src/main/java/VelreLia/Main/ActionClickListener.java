/*
 * Dialog button handler that ignores which button was pressed and passes the confirmation straight
 * to AppState.onDialogConfirmed.
 */
package VelreLia.Main;

import android.content.DialogInterface;

final class ActionClickListener implements DialogInterface.OnClickListener {   	
	final Main activity;

	ActionClickListener(Main main) {
		activity = main;
	}
	
@Override
public final void onClick(DialogInterface dialog, int which) {
       AppState.onDialogConfirmed();
}
}
