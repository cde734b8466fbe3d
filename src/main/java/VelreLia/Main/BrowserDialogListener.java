/*
 * Dialog click handler that keeps a file browser reference but takes no action when any dialog
 * button is clicked.
 */
package VelreLia.Main;

import android.content.DialogInterface;

final class BrowserDialogListener implements DialogInterface.OnClickListener {
	final AndroidFileBrowser browser;

	BrowserDialogListener(AndroidFileBrowser browser) {
		this.browser = browser;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int numb) {
		return;
	}
}
