/*
 * Broadcast receiver that copies the battery level from each received intent into shared AppState,
 * where other code reads it.
 */
package VelreLia.Main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class BatteryReceiver extends BroadcastReceiver {
	final Main activity;
	
    BatteryReceiver(Main main) {
		activity = main;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
        // If the intent carries no "level" extra, the stored level becomes 0.
        AppState.batteryLevel = intent.getIntExtra("level", 0); 
	}
}
