/*
 * A view that draws one of three things. While AppState.loadingBitmap is set, it draws that bitmap
 * stretched to the whole screen. While a page swipe is in progress, it draws the current page
 * shifted by AppState.scrollOffset, with the neighbouring page beside it. Otherwise it draws the
 * map bitmap under AppState.bitmapLock. Touches go to a MapTouchListener, and its vibrator is used
 * by that listener for control feedback.
 */
package VelreLia.Main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Vibrator;
import android.view.GestureDetector;
import android.view.View;

/** Map view - draws the map area or the page scroll animation and handles touch on it */
public final class MapView extends View {
    public static int mode = 0;

    final GestureDetector gestureDetector;
    private View.OnTouchListener touchListener;

    private int left = 0, top = 0, right, bottom;
    Vibrator vibrator;

    public MapView(MapContainerView contentView, int right,
                   int bottom) {
        super(contentView.getContext());

        this.gestureDetector = new GestureDetector(new MapGestureListener(this));
        this.touchListener = new MapTouchListener(this);
        this.left = 0;
        this.top = 0;
        this.right = right;
        this.bottom = bottom;
        // layout() is called directly with the bounds passed in, so the view has its position and
        // size without waiting for a layout pass from a parent.
        this.layout(this.left, this.top, this.right, this.bottom);
        this.setOnTouchListener(this.touchListener);

        this.vibrator = (Vibrator) this.getContext().getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * The test is inclusive on all four edges and reads the bounds of MapContainerView.mapView,
     * not of the instance it is called on. For a map view spanning 0..480, x = 480 still counts as
     * inside.
     */
    static boolean isInsideMapBounds(int touchX, int touchY) {
        return touchX >= MapContainerView.mapView.getLeft() &&
                touchX <= MapContainerView.mapView.getRight() &&
                touchY >= MapContainerView.mapView.getTop() &&
                touchY <= MapContainerView.mapView.getBottom();
    }
    public final void redraw() {
        this.invalidate();
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        // The splash is scaled to ScreenMetrics.screenWidth and screenHeight rather than to this
        // view's own size.
        if (AppState.loadingBitmap != null) {
            Rect srcRect = new Rect();
            Rect dstRect = new Rect();
            Paint paint = new Paint();
            srcRect.left = 0;
            srcRect.top = 0;
            srcRect.right = AppState.loadingBitmap.getWidth();
            srcRect.bottom = AppState.loadingBitmap.getHeight();
            dstRect.left = 0;
            dstRect.top = 0;
            dstRect.right = ScreenMetrics.screenWidth;
            dstRect.bottom = ScreenMetrics.screenHeight;
            canvas.drawBitmap(AppState.loadingBitmap, srcRect, dstRect, paint);
        }
        else {
            // Pages are numbered from 1 to pageCount and wrap at both ends, so index 0 of
            // screenBitmaps is never drawn here. With screenWidth 480 and scrollOffset -100, the
            // current page is drawn at x = -100 and the next page at x = 380.
            if (AppState.scrolling) {
                Paint paint = new Paint();
                int pageIdx = AppState.currentPage;
                if (ScreenMetrics.screenBitmaps[pageIdx] != null) {
                    canvas.drawBitmap(ScreenMetrics.screenBitmaps[pageIdx], AppState.scrollOffset, 0, null);
                }
                if (AppState.scrollOffset < 0) {
                    pageIdx++;
                    if (pageIdx > ScreenMetrics.pageCount) pageIdx = 1;
                    if (ScreenMetrics.screenBitmaps[pageIdx] != null) {
                        canvas.drawBitmap(ScreenMetrics.screenBitmaps[pageIdx], ScreenMetrics.screenWidth + AppState.scrollOffset, 0, null);
                    }
                    // Integer.MIN_VALUE used as an ARGB color is 0x80000000, a half-transparent
                    // black that shades the incoming page; the previous-page branch below uses the
                    // same shade.
                    paint.setColor(Integer.MIN_VALUE);
                    canvas.drawRect(ScreenMetrics.screenWidth + AppState.scrollOffset, 0, ScreenMetrics.screenWidth, ScreenMetrics.screenHeight, paint);
                }
                else {
                    pageIdx--;
                    if (pageIdx <= 0) pageIdx = ScreenMetrics.pageCount;
                    if (ScreenMetrics.screenBitmaps[pageIdx] != null) {
                        canvas.drawBitmap(ScreenMetrics.screenBitmaps[pageIdx], AppState.scrollOffset - ScreenMetrics.screenWidth, 0, null);
                    }
                    paint.setColor(Integer.MIN_VALUE);
                    canvas.drawRect(0, 0, AppState.scrollOffset, ScreenMetrics.screenHeight, paint);
                }
            }
            else {
                Paint paint = new Paint();
                // Alpha 30 makes the text faint, and it is drawn before the map bitmap, so the map
                // covers it wherever the bitmap reaches.
                paint.setARGB(30, 145, 145, 145);
                canvas.drawText("ALPHA", AppState.centerX / 2, 100, paint);
                canvas.drawText("TRIAL", AppState.centerX / 2, 280, paint);
                // Holding bitmapLock keeps this draw in step with any other code that takes the
                // same lock around mapBitmap. The finally block releases the lock even if drawing
                // throws.
                AppState.bitmapLock.lock();
                try {
                    if (AppState.mapBitmap != null) {
                        canvas.drawBitmap(AppState.mapBitmap, 0, 0, null);
                    }
                } finally {
                    AppState.bitmapLock.unlock();
                }
            }
        }
    }

    @Override
    protected final void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
    }
}
