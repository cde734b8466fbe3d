/*
 * The toolbar view. Its static fields hold the page-drag state that ToolbarTouchListener reads and
 * writes during a swipe. onDraw shows a loading banner while AppState.loadingBitmap is set.
 * Otherwise it paints the bar background and a divider line, works out each button's centre from
 * the view width, stores those centres in the AppState pos fields, and draws each button bitmap
 * centred on its point. startPageScroll starts the PageSwitchThread that finishes a swipe.
 */
package VelreLia.Main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Vibrator;
import android.view.GestureDetector;
import android.view.View;
import android.widget.Toast;

/** Toolbar view that draws the button bar */
public final class ToolbarView extends View {
    /**
     * currentPage and dragStartPage are both copied from AppState.currentPage on each touch-down;
     * scrollTarget is recomputed on every drag move.
     */
    static int currentPage = 1;
    static boolean dragging = false;
    static int scrollTarget = 0;
    static int dragStartPage = 0;

    Toast toast = null;
    private final GestureDetector gestureDetector;
    private Paint paint;

    private View.OnTouchListener touchListener;

    private int left = 0, top, right, bottom;
    Vibrator vibrator;

    public ToolbarView(MapContainerView contentView, int top, int right, int bottom) {
        super(contentView.getContext());

        this.gestureDetector = new GestureDetector(new ToolbarGestureListener(this));
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.touchListener = new ToolbarTouchListener(this);
        this.paint.setColor(Color.WHITE);
        this.left = 0;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.layout(this.left, this.top, this.right, this.bottom);
        this.setOnTouchListener(this.touchListener);

        // An empty Toast is created up front, so ToolbarTouchListener can call toast.cancel() on
        // it before any message has been shown.
        this.toast = new Toast(this.getContext());
        this.vibrator = (Vibrator)this.getContext().getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * Starts the page scroll animation thread.
     */
    protected static void startPageScroll(int offset, int direction) {
        // offset becomes the thread's direction, of which only the sign is used, and direction
        // becomes its mode: 0 snaps back, 1 goes to the next page and 2 to the previous one.
        new PageSwitchThread(offset, direction).start();
    }

    public final void redraw() {
        this.invalidate();
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        Paint localPaint = new Paint();
        float viewRight = this.getWidth();
        float viewBottom = this.getHeight();
        if (AppState.loadingBitmap != null) {
            localPaint.setARGB(220, 57, 129, 155);
            canvas.drawRect(0, 0, viewRight, viewBottom, localPaint);
            localPaint.setARGB(255, 255, 255, 255);
            canvas.drawText("Loading VelreLia ....", 5.0F, 30.0F, localPaint);
        }
        else {
            localPaint.setAntiAlias(true);
            localPaint.setARGB(255, 255, 255, 255);
            localPaint.setStyle(Paint.Style.FILL);
            // An opaque white fill under the alpha-220 color makes the bar fully opaque whatever
            // lies beneath the view.
            canvas.drawRect(0, 0, viewRight, viewBottom, localPaint);
            localPaint.setARGB(220, 57, 129, 155);
            canvas.drawRect(0, 0, viewRight, viewBottom, localPaint);
            localPaint.setARGB(255, 0, 0, 0);
            localPaint.setStrokeWidth(2.0F);
            if (AppState.aspectRatio > 1.2) {
                canvas.drawLine(viewRight - 50, 0, viewRight - 50, viewBottom, localPaint);
            } else {
                canvas.drawLine(0, 0, viewRight, 0, localPaint);
            }
            // Centres are laid out in sixths of the width. With a width of 480, xSpan is 80, so
            // the open-map, GPS and two page bitmaps have their left edges at 0, 80, 160 and 240.
            // The settings bitmap ends at 400 and the quit bitmap ends at the right edge.
            float xSpan = viewRight / 6.0F;
            // The centres are written to static AppState fields on every draw, so they are
            // recomputed and shared each time the toolbar is drawn, not kept in locals.
            AppState.posAX = AppState.openMapFileBitmap.getWidth() / 2;
            AppState.posAY = AppState.openMapFileBitmap.getHeight() / 2;

            AppState.posBX = xSpan + AppState.gpsBitmap.getWidth() / 2;
            AppState.posBY = AppState.gpsBitmap.getHeight() / 2;

            AppState.posCX = (viewRight - xSpan) - AppState.gpsBitmap.getWidth() / 2;
            AppState.posCY = AppState.gpsBitmap.getHeight() / 2;

            AppState.posDX = viewRight - AppState.quitBitmap.getWidth() / 2;
            AppState.posDY = AppState.quitBitmap.getHeight() / 2;

            AppState.posGX = 2.0F * xSpan + AppState.pageLeftBitmap.getWidth() / 2;
            AppState.posGY = AppState.pageLeftBitmap.getHeight() / 2;

            AppState.posHX = 3.0F * xSpan + AppState.pageLeftBitmap.getWidth() / 2;
            AppState.posHY = AppState.pageRightBitmap.getHeight() / 2;

            canvas.drawBitmap(AppState.pageLeftBitmap, AppState.posGX - AppState.pageLeftBitmap.getWidth() / 2, AppState.posGY - AppState.pageLeftBitmap.getHeight() / 2, null);
            canvas.drawBitmap(AppState.pageRightBitmap, AppState.posHX - AppState.pageRightBitmap.getWidth() / 2, AppState.posHY - AppState.pageRightBitmap.getHeight() / 2, null);
            canvas.drawBitmap(AppState.openMapFileBitmap, AppState.posAX - AppState.openMapFileBitmap.getWidth() / 2, AppState.posAY - AppState.openMapFileBitmap.getHeight() / 2, null);
            // With tracking on, the tracking bitmap is drawn first and the GPS bitmap then goes on
            // top of it at the same centre.
            if (AppState.trackingEnabled) {
                canvas.drawBitmap(AppState.gpsTrackingBitmap, AppState.posBX - AppState.gpsTrackingBitmap.getWidth() / 2, AppState.posBY - AppState.gpsTrackingBitmap.getHeight() / 2, null);
            }
            canvas.drawBitmap(AppState.gpsBitmap, AppState.posBX - AppState.gpsBitmap.getWidth() / 2, AppState.posBY - AppState.gpsBitmap.getHeight() / 2, null);
            canvas.drawBitmap(AppState.settingsBitmap, AppState.posCX - AppState.settingsBitmap.getWidth() / 2, AppState.posCY - AppState.settingsBitmap.getHeight() / 2, null);
            canvas.drawBitmap(AppState.quitBitmap, AppState.posDX - AppState.quitBitmap.getWidth() / 2, AppState.posDY - AppState.quitBitmap.getHeight() / 2, null);
        }
    }

    @Override
    protected final void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
    }
}
