/*
 * Dialog button listener that only cancels the dialog it belongs to.
 */
package VelreLia.Main;

import android.content.DialogInterface;

final class CancelClickListener2
implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
