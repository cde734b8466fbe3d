/*
 * Shows the licence entry layout and hands this activity to the listeners of its check and close
 * buttons. The back key is caught so that it asks before quitting instead of leaving at once.
 */
package VelreLia.Main;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * Licence entry screen. Main starts it for a result: 1 quits the app, 0 goes on.
 */
public class datum_entry extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.datum_entry);
		findViewById(R.id.check).setOnClickListener(new LicenseCheckListener(this));
		findViewById(R.id.close).setOnClickListener(new CloseClickListener(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// The dialog can't be cancelled, so it closes only through its Quit or Continue
			// button, each handled by a listener given this activity.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Quit VelreLia?")
				.setCancelable(false)
				.setPositiveButton("Quit", new ConfirmDialogListener(this))
				.setNegativeButton("Continue", new AcceptDialogListener(this));
			builder.create().show();
			return true;
		}
		// Only back is taken over; returning true above stops the default handling, and every
		// other key goes to Activity.
		return super.onKeyDown(keyCode, event);
	}
}
