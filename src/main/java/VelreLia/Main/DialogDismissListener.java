/*
 * Dialog click handler that keeps the file browser it was made for; its onClick takes no action.
 */
package VelreLia.Main;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener 
{
	final AndroidFileBrowser browser;

	DialogDismissListener(final AndroidFileBrowser browser) 
	{
		this.browser = browser;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) 
	{
	}
}
