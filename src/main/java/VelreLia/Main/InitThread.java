/*
 * Background thread that loads the activity's resources off the UI thread, then posts message code
 * 40 to Main.mainHandler. The message is sent only after loadResources returns.
 */
package VelreLia.Main;

final class InitThread extends Thread {
	final Main activity;
	
	InitThread(Main main) {
		activity = main;
	}

	@Override
	public final void run() {
	    activity.loadResources();
		Main.mainHandler.sendEmptyMessage(40);
	}
}
