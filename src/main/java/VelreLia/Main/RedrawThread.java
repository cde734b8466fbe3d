package VelreLia.Main;

import android.graphics.Canvas;
import android.graphics.Color;

/**
 * Background loop that rebuilds AppState.mapBitmap from the cached page bitmaps. It never exits,
 * so it runs for the life of the process.
 */
final class RedrawThread extends Thread {

	@Override
	public final void run() {
		while (true) {
			// redraw at most once a second
			if (System.currentTimeMillis() - PageRenderer.lastReloadTime < 1000L) {
				try {
					sleep(100L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				continue;
			}
			if (!AppState.paused) {

				// Check cache state match current state
				if (PageRenderer.cacheState != AppState.currentPage) {
					// if not then reload cache
					PageRenderer.clearBitmaps(false);
					PageRenderer.renderNeighbourPages(AppState.currentPage);
				}

				try {
					PageRenderer.redrawPending = true;

					// Lock bitmaps during display update
					AppState.bitmapLock.lock();
					Canvas canvas = new Canvas(AppState.mapBitmap);
					try {
						AppState.mapBitmap.eraseColor(Color.WHITE);
						AppState.mapBitmap.eraseColor(0);

						// draw cached backdrop
						if (PageRenderer.screenBitmaps[AppState.currentPage] != null) {
							canvas.drawBitmap(PageRenderer.screenBitmaps[AppState.currentPage], 0, 0, null);
						}
						PageRenderer.drawCurrentPage(canvas);

					} finally {
						AppState.bitmapLock.unlock();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				// These are stamped even after an exception, so a failing render also waits a
				// second before it is retried.
				PageRenderer.lastReloadTime = System.currentTimeMillis();
				PageRenderer.cacheState = AppState.currentPage;
			}
		}
	}

}
