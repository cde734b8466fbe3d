/*
 * Finishes a page swipe on a background thread by moving AppState.scrollOffset 10 px every 10 ms
 * and posting message 8 to Main.mainHandler after each step. Mode 0 slides the offset back toward
 * 0, mode 1 slides it down to -screenWidth, and mode 2 slides it up to +screenWidth. Every loop
 * stops early if AppState.running is cleared. Afterwards the thread posts 10 for modes 1 and 2 or
 * 9 for mode 0, resets the scroll state, and moves currentPage forward for mode 1 or back for mode
 * 2.
 */
package VelreLia.Main;

final class PageSwitchThread extends Thread {

    /**
     * direction receives the drag delta passed to ToolbarView.startPageScroll, and only its sign
     * is read.
     */
    final int direction;
    final int mode;

    PageSwitchThread(int direction, int mode) {
        this.direction = direction;
        this.mode = mode;
    }

    @Override
    public final void run() {
        int i = 0;
        try {
            // The offset / 10 value is kept only when mode is not 0, 1 or 2, and in that case no
            // loop runs.
            i = AppState.scrollOffset / 10;
            if (this.direction < 0) {
                if (this.mode == 0) {
                    // In mode 0 a negative delta means the page was dragged right, leaving a
                    // positive offset, so the step is -10 back toward 0; otherwise the offset is 0
                    // or negative and the step is +10.
                    i = -10;
                }
            }
            else {
                if (this.mode == 0) {
                    i = 10;
                }
            }

            if (this.mode == 1) i = 10;
            if (this.mode == 2) i = 10;
            AppState.running = true;

            if (this.mode == 0 && i > 0) {
                for (; AppState.scrollOffset < 0 && AppState.running; ) {

                    AppState.scrollOffset = AppState.scrollOffset + i;
                    Main.mainHandler.sendEmptyMessage(8);
                    if (!AppState.running) break;
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {

                    }
                }
            }

            // In mode 0, i < 10 holds only for i = -10. An offset of 35 steps through 25, 15, 5
            // and -5 and then stops; the reset after the loops brings it to exactly 0.
            if (this.mode == 0 && i < 10)
                for (; AppState.scrollOffset > 0 && AppState.running; ) {
                    AppState.scrollOffset = AppState.scrollOffset + i;

                    Main.mainHandler.sendEmptyMessage(8);
                    if (!AppState.running) break;
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {

                    }
                }

            if (this.mode == 1) {
                // With screenWidth 480, an offset of -300 takes 18 steps to reach -480.
                for (; AppState.scrollOffset > -ScreenMetrics.screenWidth && AppState.running; ) {

                    AppState.scrollOffset = AppState.scrollOffset - i;

                    Main.mainHandler.sendEmptyMessage(8);
                    if (!AppState.running) break;
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {

                    }

                }
            }

            if (this.mode == 2) {
                for (; AppState.scrollOffset < ScreenMetrics.screenWidth && AppState.running; ) {

                    AppState.scrollOffset = AppState.scrollOffset + i;

                    Main.mainHandler.sendEmptyMessage(8);
                    if (!AppState.running) break;
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (this.mode == 1 || this.mode == 2) Main.mainHandler.sendEmptyMessage(10);
        if (this.mode == 0) Main.mainHandler.sendEmptyMessage(9);
        Runtime.getRuntime().gc();

        AppState.running = false;
        AppState.scrollOffset = 0;
        AppState.scrolling = false;

        // A mode 1 slide reveals the next page and mode 2 the previous one. This matches the
        // neighbour pages MapView draws for negative and positive offsets, with the same
        // 1..pageCount wrap.
        int currentPage = AppState.currentPage;
        if (this.mode == 1) {
            currentPage++;
            if (currentPage > ScreenMetrics.pageCount) currentPage = 1;
        }
        if (this.mode == 2) {
            currentPage--;
            if (currentPage <= 0) currentPage = ScreenMetrics.pageCount;
        }
        AppState.currentPage = currentPage;
    }
}
