/*
 * Endless background loop that rebuilds the shared map bitmap at most once a second, and only
 * while the map is not paused. If the current page differs from the cached one it reloads the page
 * cache first. Under the bitmap lock it then clears the bitmap, draws the cached backdrop and
 * draws the current page on top. Between redraws it polls every 100 ms.
 */
package VelreLia.Main;

import android.graphics.Canvas;
import android.graphics.Color;

final class RedrawThread extends Thread {

	@Override
	public final void run() {
		while (true) {
			// redraw at most once a second
			if (System.currentTimeMillis() - ScreenMetrics.lastDrawTime < 1000L) {
				try {
					sleep(100L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				continue;
			}
			if (!AppState.paused) {

				// Check cache state match current state
				if (ScreenMetrics.cacheState != AppState.currentPage) {
					// if not then reload cache
					ScreenMetrics.clearBitmaps(false);
					ScreenMetrics.renderNeighbourPages(AppState.currentPage);
				}

				try {
					ScreenMetrics.redrawPending = true;

					// Lock bitmaps during display update
					AppState.bitmapLock.lock();
					Canvas canvas = new Canvas(AppState.mapBitmap);
					try {
						AppState.mapBitmap.eraseColor(Color.WHITE);
						AppState.mapBitmap.eraseColor(Color.TRANSPARENT);

						// draw cached backdrop
						if (ScreenMetrics.screenBitmaps[AppState.currentPage] != null) {
							canvas.drawBitmap(ScreenMetrics.screenBitmaps[AppState.currentPage], 0, 0, null);
						}
						ScreenMetrics.drawCurrentPage(canvas);

					} finally {
						AppState.bitmapLock.unlock();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				// The time and cached page are recorded even if drawing threw, so a failing page
				// is retried only after another second.
				ScreenMetrics.lastDrawTime = System.currentTimeMillis();
				ScreenMetrics.cacheState = AppState.currentPage;
			}
		}
	}

}
