/*
 * Root view group with three children: the map canvas and the overlay map view share the area
 * above a 51-pixel bottom strip, and a toolbar sits in the bottom 50 pixels. All sizing happens in
 * onMeasure. The first pass creates the children and later passes only re-lay them out. Each pass
 * publishes the surface size and aspect ratio to AppState and ScreenMetrics and, under the bitmap
 * lock, reallocates the shared map and overlay bitmaps when their size has changed.
 */
package VelreLia.Main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.ViewGroup;

public final class MapContainerView extends ViewGroup {
	private boolean firstLayout = true;

	private int width = 0;
	private int height = 0;
	private int mapWidth = 100;
	private int mapHeight = 100;

	private int overlayWidth = 100;
	private int overlayHeight = 100;

	private int spareSize = 100;
	private int bottomBarHeight = 50;

	static ToolbarView bottomBar;

	static MapCanvasView mapView;

	static MapView overlay;

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapContainerView(Context context) {
		super(context);
	}

	@Override
	public final void onDraw(Canvas canvas) {
	}

	/**
	 * Left empty because onMeasure positions every child directly.
	 */
	@Override
	protected final void onLayout(boolean changed, int l, int t, int r, int b) {
	}

	@Override
	public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		this.width = getMeasuredWidth();
		this.height = getMeasuredHeight();
		layout(0, 0, width, height);
		setBackgroundColor(Color.WHITE);

		AppState.surfaceWidth = width;
		AppState.surfaceHeight = height;
		// The aspect ratio picks the wide or narrow layout elsewhere; an 800x480 surface gives
		// about 1.67, above the 1.2 threshold.
		AppState.aspectRatio = 1.0D * width / height;

		this.overlayWidth = width;
		this.overlayHeight = (height - 51);

		this.mapWidth = width;
		this.mapHeight = (height - 51);

		ScreenMetrics.screenWidth = overlayWidth;
		ScreenMetrics.screenHeight = overlayHeight;

		// firstLayout is cleared only at the end, so all three creation branches run together on
		// the first pass.
		if (firstLayout) {
			mapView = new MapCanvasView(this, mapWidth, mapHeight);
			addView(mapView);
		} else {
			mapView.layout(0, 0, mapWidth, mapHeight);
		}

		if (firstLayout) {
			overlay = new MapView(this, overlayWidth, overlayHeight);
			addView(overlay);
		} else {
			overlay.layout(0, 0, overlayWidth, overlayHeight);
		}

		if (firstLayout) {
			bottomBar = new ToolbarView(this, height - bottomBarHeight, width, height);
			addView(bottomBar);
		} else {
			bottomBar.layout(0, height - bottomBarHeight, width, height);
		}

		// Reallocation holds bitmapLock, so the redraw thread, which draws under the same lock,
		// never draws into a bitmap while it is being swapped.
		if (AppState.mapBitmap == null || AppState.mapBitmap.getWidth() != ScreenMetrics.screenWidth || AppState.mapBitmap.getHeight() != ScreenMetrics.screenHeight) {
			AppState.bitmapLock.lock();
			AppState.mapBitmap = Bitmap.createBitmap(ScreenMetrics.screenWidth, ScreenMetrics.screenHeight, Bitmap.Config.ARGB_8888);
			AppState.mapBitmap.eraseColor(Color.WHITE);
			AppState.mapBitmap.eraseColor(Color.TRANSPARENT);
			AppState.bitmapLock.unlock();
		}

		if (AppState.overlayBitmap == null || AppState.overlayBitmap.getWidth() != ScreenMetrics.screenWidth || AppState.overlayBitmap.getHeight() != ScreenMetrics.screenHeight) {
			AppState.bitmapLock.lock();
			AppState.overlayBitmap = Bitmap.createBitmap(ScreenMetrics.screenWidth, ScreenMetrics.screenHeight, Bitmap.Config.ARGB_8888);
			AppState.overlayBitmap.eraseColor(Color.WHITE);
			AppState.overlayBitmap.eraseColor(Color.TRANSPARENT);
			AppState.bitmapLock.unlock();
		}

		// Horizontal scaling is applied only on later passes, once the children already exist.
		if (!firstLayout) {
			if (AppState.aspectRatio > 1.2) {
				ScreenMetrics.scaleX(AppState.scaleWide);
			} else {
				ScreenMetrics.scaleX(AppState.scaleNarrow);
			}
		}

		ScreenMetrics.showPage(AppState.currentPage);

		firstLayout = false;
	}
}
