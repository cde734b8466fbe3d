/*
 * Dispatches UI messages by their what code: it refreshes the map, invalidates the map view and/or
 * the overlay, pages ScreenMetrics, or resets map mode. A message has a single code, so at most
 * one branch runs, and unlisted codes do nothing beyond the base handler.
 */
package VelreLia.Main;

import android.os.Handler;
import android.os.Message;

final class MessageHandler extends Handler {
    @Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);

		if (msg.what == 40) {
			Main.refreshMap();
		}
		
		// Codes 3 and 4 do the same thing: invalidate only the map view.
		if (msg.what == 3) {
			MapContainerView.mapView.invalidate();
		}
		
		if (msg.what == 4) {
			MapContainerView.mapView.invalidate();
		}
		
		if (msg.what == 5) {
			// The pending redraw count is cleared first, then both views are invalidated and
			// AppState is told the redraw has happened.
			AppState.pendingRedraws = 0;
			MapContainerView.mapView.invalidate();
			MapContainerView.overlay.invalidate();
			AppState.onMapRedrawn();
		}
		
		if (msg.what == 6) {
			ScreenMetrics.nextPage();
		}
		
		if (msg.what == 7) {
			ScreenMetrics.previousPage();
		}
		
		if (msg.what == 8) {
			MapContainerView.overlay.invalidate();
		}
		
		if (msg.what == 9) {
			MapContainerView.mapView.invalidate();
			MapContainerView.overlay.invalidate();
		}
		
		if (msg.what == 10) {
			ScreenMetrics.showPage(AppState.currentPage);
		}
		
		// Code 50 always resets MapView.mode to 0 and clears mapModeActive; redrawDisabled
		// suppresses only the overlay invalidation.
		if (msg.what == 50) {
			MapView.mode = 0;

			if (!AppState.redrawDisabled) {
				MapContainerView.overlay.invalidate();
			}

			AppState.mapModeActive = false;
		}
		
		// Code 51 redraws the map view unless redraws are disabled, and changes no state.
		if (msg.what == 51) {
			if (!AppState.redrawDisabled) {
				MapContainerView.mapView.invalidate();
			}
		}
	}
}
