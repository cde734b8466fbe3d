/*
 * Task that reposts itself to Main.uiHandler every second. On each run it invalidates the overlay
 * unless refresh is paused, and it lifts the pause once more than 2.5 s have passed since
 * Main.lastFixTime.
 */
package VelreLia.Main;

final class RefreshRunnable implements Runnable {
    RefreshRunnable() {}

    @Override
	public final void run() {
		if (AppState.overlayRefreshPaused) {
			long currentTime = System.currentTimeMillis();
			// Example: a last fix at 10,000 ms and a current time of 12,600 ms give 2,600 > 2,500,
			// so the pause ends and the next run redraws the overlay; at exactly 2,500 it stays
			// paused.
			if (currentTime - Main.lastFixTime > 2500) {
				AppState.overlayRefreshPaused = false;
			}
		} else {
			// The pause is lifted and the redraw done in separate runs, so after a pause ends the
			// overlay redraws up to a second later.
			MapContainerView.overlay.invalidate();
		}
		
		// Posted after both branches, so the loop keeps running until this callback is removed
		// from the handler.
		Main.uiHandler.postDelayed(this, 1000);
	}
}
