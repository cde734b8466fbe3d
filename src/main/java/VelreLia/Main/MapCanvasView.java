/*
 * Draws the moving-map foreground. Each draw sizes an off-screen bitmap to the view, enlarged by
 * the zoom factor when scaled, and refreshes the cursor from the current position. It then draws
 * track, markers and the position marker into the bitmap, adds two decoded text lines, blits the
 * result and labels the scale. Touch handling turns finger movement into map coordinates through
 * the current scale, records drag velocity, and reacts to taps on controls 4 to 7 for zoom,
 * course-up and perspective. Nearly all state lives in static AppState fields shared with other
 * views and the redraw thread, so the touch and draw paths read and write the same values.
 */
package VelreLia.Main;

import VelreLia.Main.strings.StringDecoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

final class MapCanvasView extends View {

	/**
	 * Every touch event is fed here first in onTouchEvent, so gestures are recognised
	 * independently of the drag logic below.
	 */
	private final GestureDetector gestureDetector = new GestureDetector(new ViewGestureListener(this));

	/**
	 * Static, so the size set by the most recently constructed view is the one kept; only the
	 * constructor writes these.
	 */
	private static int viewWidth, viewHeight;

	/**
	 * Shared toast, so a control message can cancel the previous one before showing its own.
	 */
	static Toast toast = null;

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public static Vibrator vibrator;

	/**
	 * Minute count since AppState.startTime at which the once-per-minute pixel check last ran; -1
	 * makes the first draw run it.
	 */
	private long lastMinute = -1;

	private int originX = 0;
	private int originY = 0;

	/**
	 * Lays itself out at the given size at once and creates the shared toast and vibrator that
	 * touch handling uses.
	 */
	public MapCanvasView(final MapContainerView contentView, int width, int height) {
		super(contentView.getContext());

		viewWidth = width;
		viewHeight = height;
		layout(originX, originY, viewWidth, viewHeight);

		toast = new Toast(getContext());

		vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
	}

	/**
	 * Creates a fling animator with the given velocities and starts it immediately; each call
	 * makes a new one.
	 */
	protected static void startFling(float velocityX, float velocityY) {
		FlingAnimator fling = new FlingAnimator(velocityX, velocityY);
		fling.start();
	}

	/**
	 * Static version of the drag part of onTouchEvent for callers that supply their own
	 * coordinates. It repaints through MapContainerView.mapView, does no control hit-testing and
	 * always reports the event as handled.
	 */
	public static boolean handleTouch(int x, int y, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:

				AppState.paused = false;
				AppState.touching = true;
				AppState.dragState = 0;
				AppState.dragged = false;
				AppState.touchDownX = x;
				AppState.touchDownY = y;
				// The map position at touch-down is the anchor; each move recomputes from it
				// instead of adding small steps, so error does not accumulate.
				AppState.mapXAtDown = AppState.mapX;
				AppState.mapYAtDown = AppState.mapY;
				MapContainerView.mapView.invalidate();
				break;

			case MotionEvent.ACTION_MOVE:

				// don't allow drag in locked view / display mode
				if (!AppState.lockedView) {
					// only drag if moved enough
					if (Math.abs(x - AppState.touchDownX) > 12.0f || Math.abs(y - AppState.touchDownY) > 12.0f || AppState.dragged) {

						// calculate mouse speed
						AppState.eventTime = SystemClock.uptimeMillis();
						// A zero last position is read as no earlier sample, so the first move
						// gives zero velocity; a real sample at x or y 0 is treated the same way.
						if (AppState.lastX == 0) {
							AppState.lastX = x;
						}
						if (AppState.lastY == 0) {
							AppState.lastY = y;
						}

						// Velocity is the pixel change per elapsed millisecond; when no time has
						// passed it is set to zero, which avoids dividing by zero.
						if (AppState.eventTime - AppState.lastEventTime > 0) {
							AppState.velocityX = (x - AppState.lastX) / (AppState.eventTime - AppState.lastEventTime);
						} else {
							AppState.velocityX = 0;
						}

						if (AppState.eventTime - AppState.lastEventTime > 0) {
							AppState.velocityY = (y - AppState.lastY) / (AppState.eventTime - AppState.lastEventTime);
						} else {
							AppState.velocityY = 0;
						}

						// remember for velocity calculation
						AppState.lastX = x;
						AppState.lastY = y;
						AppState.lastEventTime = AppState.eventTime;

						AppState.dragged = true;
						// While paused, onDraw hides the track and markers and the redraw thread
						// skips its updates.
						AppState.paused = true;
						// Example: touch-down at x 200, finger now at 150, scale 2.0 gives
						// mapXAtDown + (200 - 150) * 2.0, so the map moves 100 units right.
						AppState.mapX = (int) (AppState.mapXAtDown + (AppState.touchDownX - x) * AppState.scales[AppState.scaleIndex]);
						AppState.mapY = (int) (AppState.mapYAtDown + (AppState.touchDownY - y) * AppState.scales[AppState.scaleIndex]);
						AppState.dragState = 1;

						MapContainerView.mapView.invalidate();
					}
				}
				break;

			case MotionEvent.ACTION_UP:
				AppState.touching = false;
				if (AppState.dragged) {
					// The final position uses the lift-off point, so the map ends exactly where
					// the finger left it.
					AppState.mapX = (int) (AppState.mapXAtDown + (AppState.touchDownX - x) * AppState.scales[AppState.scaleIndex]);
					AppState.mapY = (int) (AppState.mapYAtDown + (AppState.touchDownY - y) * AppState.scales[AppState.scaleIndex]);
					AppState.dragged = false;
					AppState.paused = false;
					AppState.dragState = 0;

					MapContainerView.mapView.invalidate();

				} else {

					AppState.dragged = false;
					AppState.paused = false;
					AppState.dragState = 0;

					MapContainerView.mapView.invalidate();

				}
				break;

			default:
				break;

		}
		return true;
	}

	public final void redraw() {
		invalidate();
	}

	@Override
	protected final void onDraw(Canvas canvas) {

		// When a map source is set, this view draws nothing at all.
		if (AppState.mapSource != null) {
			return;
		}
		if (AppState.blankScreen) {
			// In blank-screen mode only a fixed fill colour is drawn.
			canvas.drawColor(-7303024);
			return;
		}

		try {

			int width = this.getWidth();
			int height = this.getHeight();

			// Canvas and view sizes are published to AppState before anything is drawn, so the
			// drawing helpers below use the current values.
			AppState.surfaceWidth = canvas.getWidth();
			AppState.surfaceHeight = canvas.getHeight();

			AppState.viewOffsetY = 0;
			AppState.viewWidth = width;
			AppState.viewHeight = height;
			AppState.viewOffsetX = 0;
			AppState.centerX = (AppState.viewWidth / 2);
			AppState.centerY = (AppState.viewHeight / 2);

			int viewCurrentWidth = AppState.viewWidth;
			int viewCurrentHeight = AppState.viewHeight;

			// when scaled, draw into a bitmap enlarged by the zoom factor
			if (AppState.isScaled()) {
				// Example: a 480x800 view with zoomFactor 1.5 gives a 720x1200 bitmap centred at
				// 360,600.
				AppState.centerX = (int) ((AppState.viewWidth * AppState.zoomFactor) / 2.0);
				AppState.centerY = (int) ((AppState.viewHeight * AppState.zoomFactor) / 2.0);
				viewCurrentWidth = (int) (AppState.viewWidth * AppState.zoomFactor);
				viewCurrentHeight = (int) (AppState.viewHeight * AppState.zoomFactor);
			}

			// The bitmap is recreated only when it is missing or its size differs, so normal
			// redraws reuse it; the old one is recycled first.
			if (AppState.trackBitmap == null || AppState.trackBitmap.getWidth() != viewCurrentWidth || AppState.trackBitmap.getHeight() != viewCurrentHeight) {
				if (AppState.trackBitmap != null) {
					AppState.recycleBitmap(AppState.trackBitmap);
				}
				AppState.trackBitmap = Bitmap.createBitmap(viewCurrentWidth, viewCurrentHeight, Bitmap.Config.RGB_565);
			}

			// The cursor and shared state are updated before any layer is drawn, so every layer
			// uses the same position and scale.
			PositionHandler.updateCursor(AppState.positionLatitude, AppState.positionLongitude, AppState.heading);
			AppState.refresh();
			AppState.updateCursor(AppState.cursorX, AppState.cursorY, AppState.scales[AppState.scaleIndex]);

			Canvas cursorCanvas = new Canvas(AppState.trackBitmap);
			Rect srcRect = new Rect();
			Rect dstRect = new Rect();

			dstRect.left = width;
			dstRect.top = height;
			dstRect.right = AppState.trackBitmap.getWidth() + width;
			dstRect.bottom = AppState.trackBitmap.getHeight() + height;

			srcRect.left = 0;
			srcRect.top = 0;
			srcRect.right = AppState.trackBitmap.getWidth();
			srcRect.bottom = AppState.trackBitmap.getHeight();

			// hide during movement to avoid clutter
			if (!AppState.paused) {

				TrackLog.drawTrack(cursorCanvas, paint);
				MarkerLayer.drawMarkers(cursorCanvas, paint);

			}

			// The position marker is drawn even while dragging, unlike the track and markers.
			PositionMarker.drawPositionMarker(cursorCanvas, paint);

			if (AppState.isScaled()) {
				// When scaled, the overlay layout is updated to map the enlarged bitmap onto the
				// real view size.
				AppState.layoutOverlay(AppState.trackBitmap.getWidth(), AppState.trackBitmap.getHeight(), AppState.viewWidth, AppState.viewHeight);
			}

			paint.setAntiAlias(true);

			Canvas memoryCanvas = new Canvas(AppState.trackBitmap);

			// text becomes more opaque the longer the application runs
			long minutes = (System.currentTimeMillis() - AppState.startTime) / (60 * 1000);
			// Alpha steps: up to 10 minutes it is 90, 11 to 20 it is 105, 21 to 40 it is 140, and
			// above 40 it is 180; at 25 minutes it is 140.
			int transP = 90; // initial alpha
			if (minutes > 40) {
				transP = 180;
			} else if (minutes > 20) {
				transP = 140;
			} else if (minutes > 10) {
				transP = 105;
			}
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setARGB(transP, 16, 8, 16);
			paint.setTextSize(60);
			paint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

			// Width of the first text line in the current paint, which bounds the pixel scan
			// below.
			int stringLength = AppState.measureText(paint, new StringDecoder(new long[]{1605914583184283689L, -11964273969885676L}).toString());
			int scanLine;
			float firstLineY;
			float viewCenterX;
			float paneCenterX;
			float secondLineY;

			// When the aspect ratio is above 1.2, the two lines sit side by side at the left and
			// right quarter of the width. Otherwise both are centred and stacked at about a
			// quarter and three quarters of the height. scanLine is the pixel row sampled in each
			// layout.
			if (AppState.aspectRatio > 1.2) {
				scanLine = 58;
				paneCenterX = AppState.viewWidth / 4;
				firstLineY = 80;
				viewCenterX = AppState.viewWidth / 4 * 3;
				secondLineY = AppState.viewHeight - 10;
				if (AppState.isScaled()) {
					secondLineY = AppState.viewHeight - 70;
				}
			} else {
				scanLine = 68;
				paneCenterX = (AppState.viewWidth - 0) / 2;
				firstLineY = AppState.viewHeight / 4 + 5;
				viewCenterX = (AppState.viewWidth - 0) / 2;
				secondLineY = AppState.viewHeight / 4 * 3 + 40;
				if (AppState.isScaled()) {
					secondLineY = AppState.viewHeight / 4 * 3 - 30;
				}
			}

			paint.setStyle(Paint.Style.STROKE);

			paint.setStrokeWidth(2);
			// number of separate magenta runs found on the scan line
			int js = 0;
			// once per minute draw twice: first in magenta to count the runs, then in grey
			for (int in = 0; in < 2; in++) {
				// If this minute was already checked, in jumps past the limit, so the body runs
				// only once, as a normal anti-aliased pass.
				if (lastMinute == minutes) {
					in = 10;
				}
				paint.setAntiAlias(true);
				if (lastMinute != minutes) {
					// In a check minute anti-aliasing stays off for both passes. The first pass's
					// glyph pixels are therefore exactly 255,0,255 and can be matched, and the
					// second pass paints over them in opaque grey.
					paint.setARGB(255, 168, 168, 168);
					paint.setAntiAlias(false);
				}
				if (lastMinute != minutes && in == 0) {
					paint.setARGB(255, 255, 0, 255);
				}
				memoryCanvas.drawText(new StringDecoder(new long[]{1605914583184283689L, -11964273969885676L}).toString(), paneCenterX, firstLineY, paint);
				memoryCanvas.drawText(new StringDecoder(new long[]{-4071413765316469839L, -7421568590758227459L}).toString(), viewCenterX, secondLineY, paint);
				if (lastMinute != minutes && in == 0) {
					js = 0;
					boolean ChkEnd = true;
					// Scans one row across the first line's width and counts each start of a
					// magenta run; pixels M M x M x M give 3 runs.
					for (int i = (int) (paneCenterX - stringLength / 2); i < stringLength / 2 + paneCenterX; i++) {
						int n = (AppState.trackBitmap.getPixel(i, scanLine));
						int R1 = Color.red(n);
						int G1 = Color.green(n);
						int B1 = Color.blue(n);
						if ((R1 == 255 && G1 == 0 && B1 == 255)) {
							if (ChkEnd) {
								js++;
							}
							ChkEnd = false;
						} else {
							ChkEnd = true;
						}
					}
				}
			}
			// The composed bitmap is drawn at the view's origin.
			canvas.drawBitmap(AppState.trackBitmap, 0, 0, null);

			paint.reset();
			paint.setAntiAlias(true);
			paint.setARGB(255, 15, 15, 15);
			paint.setTextSize(25);
			paint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

			// checks run once per minute
			if (lastMinute != minutes) {
				// Fewer than 6 runs sets checkValue, counts a failure and also sets testMode;
				// exactly 6 runs sets only testMode.
				lastMinute = minutes;
				if (js < 6) {
					AppState.checkValue = 476548;
					AppState.checkCount++;
				}
				if (js < 7) {
					AppState.testMode = 87564;
				}
			}

			// The label is the zoom percentage, 100 divided by the scale (scale 0.5 gives 200), in
			// display mode 1, the scale index in mode 2, and 0 otherwise.
			Object scale = 0;
			if (AppState.displayMode == 1) {
				scale = Math.round(100.0 / AppState.scales[AppState.scaleIndex]);
			}
			if (AppState.displayMode == 2) {
				scale = AppState.scaleIndex;
			}
			canvas.drawText(String.valueOf(scale), 10, 28, paint);

		} catch (Exception e) {
			// On any exception during drawing, the stack trace is printed and the frame stays as
			// far as it got.
			e.printStackTrace();
		}
	}

	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		gestureDetector.onTouchEvent(event);
		int x = (int) event.getX();
		int y = (int) event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:

				AppState.paused = false;
				AppState.touching = true;
				AppState.dragState = 0;
				AppState.dragged = false;
				// Raw float coordinates are stored here, while the static handler stores the int
				// values.
				AppState.touchDownX = event.getX();
				AppState.touchDownY = event.getY();
				AppState.mapXAtDown = AppState.mapX;
				AppState.mapYAtDown = AppState.mapY;

				AppState.selectedControl = -1;
				// Only controls 4..7 can be selected. Selection and vibration happen on down, and
				// the action fires on up only if the finger lifts over the same control undragged.
				int controller = ControlHitTester.hitTest(x, y);
				if (controller > 3 && controller < 8) {
					AppState.selectedControl = controller;
					if (AppState.vibrateEnabled) {
						vibrator.vibrate(60);
					}
				}

				invalidate();

				return true;

			case MotionEvent.ACTION_MOVE: {
				// don't allow drag in locked view / display mode
				if (AppState.lockedView) {
					// In locked view, moves are consumed without panning.
					return true;
				}

				// only drag if moved enough
				if (Math.abs(x - AppState.touchDownX) > 12.0f || Math.abs(y - AppState.touchDownY) > 12.0f || AppState.dragged) {

					// calculate mouse speed
					AppState.eventTime = SystemClock.uptimeMillis();
					if (AppState.lastX == 0) {
						AppState.lastX = x;
					}
					if (AppState.lastY == 0) {
						AppState.lastY = y;
					}

					if (AppState.eventTime - AppState.lastEventTime > 0) {
						AppState.velocityX = (x - AppState.lastX) / (AppState.eventTime - AppState.lastEventTime);
					} else {
						AppState.velocityX = 0;
					}

					if (AppState.eventTime - AppState.lastEventTime > 0) {
						AppState.velocityY = (y - AppState.lastY) / (AppState.eventTime - AppState.lastEventTime);
					} else {
						AppState.velocityY = 0;
					}

					// remember for velocity calculation
					AppState.lastX = x;
					AppState.lastY = y;
					AppState.lastEventTime = AppState.eventTime;

					AppState.dragged = true;
					AppState.paused = true;
					AppState.mapX = (int) (AppState.mapXAtDown + (AppState.touchDownX - x) * AppState.scales[AppState.scaleIndex]);
					AppState.mapY = (int) (AppState.mapYAtDown + (AppState.touchDownY - y) * AppState.scales[AppState.scaleIndex]);
					AppState.dragState = 1;

					invalidate();

				}
				return true;
			}

			case MotionEvent.ACTION_UP:

				AppState.touching = false;

				int controller1 = ControlHitTester.hitTest(x, y);
				// A tap counts only when the finger lifts on the control chosen at touch-down and
				// no drag took place; otherwise the drag-finish code below runs.
				if (AppState.selectedControl == controller1 && !AppState.dragged) {
					if (controller1 == 4) {
						// The zoom index is clamped to 0..scaleCount-1, so a tap at either end
						// only repaints.
						if (AppState.scaleIndex > 0) {
							AppState.scaleIndex--;
						}
						invalidate();
						AppState.updateZoom();
						return true;
					} else if (controller1 == 5) {
						if (AppState.scaleIndex < AppState.scaleCount - 1) {
							AppState.scaleIndex++;
						}
						invalidate();
						AppState.updateZoom();
						return true;
					} else if (controller1 == 6) {
						AppState.courseUp = !AppState.courseUp; // toggle
						invalidate();
						// The previous toast is cancelled first, so repeated taps don't queue
						// messages.
						toast.cancel();
						if (AppState.courseUp) {
							toast = Toast.makeText(getContext(), "Course Up is ON", Toast.LENGTH_SHORT);
						} else {
							toast = Toast.makeText(getContext(), "Course Up is OFF", Toast.LENGTH_SHORT);
						}
						toast.show();
						return true;
					} else if (controller1 == 7) {
						if (AppState.perspectiveMode == 1) {
							AppState.perspectiveMode = 0;
						} else {
							AppState.perspectiveMode = 1;
						}
						invalidate();
						toast.cancel();
						if (AppState.perspectiveMode == 1) {
							toast = Toast.makeText(getContext(), "3D Perspective View is ON", Toast.LENGTH_SHORT);
						} else {
							toast = Toast.makeText(getContext(), "3D Perspective View is OFF", Toast.LENGTH_SHORT);
						}
						toast.show();
						return true;
					}
				}

				if (AppState.dragged) {
					AppState.mapX = (int) (AppState.mapXAtDown + (AppState.touchDownX - x) * AppState.scales[AppState.scaleIndex]);
					AppState.mapY = (int) (AppState.mapYAtDown + (AppState.touchDownY - y) * AppState.scales[AppState.scaleIndex]);
					AppState.dragged = false;
					AppState.paused = false;
					AppState.dragState = 0;

					invalidate();

					return true;

				} else {

					AppState.dragged = false;
					AppState.paused = false;
					AppState.dragState = 0;

					invalidate();

				}
				break;

			default:
				break;
		}

		// Lifts without a drag and all other actions go to the default View handling.
		return super.onTouchEvent(event);
	}
}
