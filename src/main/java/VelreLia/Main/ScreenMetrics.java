/*
 * Renders the pages of display objects described by a loaded parameter file into cached Android
 * bitmaps, and switches between those pages. loadParFile builds per-page lists of object ids and
 * per-page map bounds from cLib. renderNeighbourPages draws the current page and its two
 * wrap-around neighbours into screenBitmaps through draw. drawCurrentPage then repaints the
 * current page's parameter, satellite, compass and north-arrow objects through per-object cached
 * bitmaps. Object sizes go through updateScale, which sets the shared static scale factors read by
 * scaleX, scaleY and scaleFontSize.
 */
package VelreLia.Main;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.format.Time;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * All state is static, so there is one shared renderer; callers coordinate through
 * AppState.drawLock for object drawing and AppState.bitmapLock for page bitmaps.
 */
public final class ScreenMetrics {

	/**
	 * Drops every cached object and page bitmap reference without recycling them and resets each
	 * page's map bounds to the 1x1 box at the origin. cacheState is then set to 997, which makes
	 * drawCurrentPage return at once unless the current page number equals it.
	 */
	static void redraw() {
		// Clear all cacheObjects
		for (int i = 0; i < maxObjects; i++) {
			bitmapCacheA[i] = null;
			objectBitmaps[i] = null;
			bitmapCacheB[i] = null;
		}
		// Clear all cached screens
		for (int i = 0; i <= screenBuffers; i++) {
			screenBitmaps[i] = null;
			pageLeft[i] = 0;
			pageTop[i] = 0;
			pageRight[i] = 1;
			pageBottom[i] = 1;
		}
		// Set the cache state
		cacheState = 997;
	}

	/**
	 * When true, a cancelled drawCurrentPage still stops, but it leaves redrawPending untouched
	 * instead of clearing it.
	 */
	static boolean skipRedraw = false;
	/**
	 * Cleared by drawCurrentPage when drawing is cancelled while skipRedraw is false.
	 */
	static boolean redrawPending = false;
	static boolean loadingFlag = false;

	/**
	 * Set by loadParFile to dataDir + "/System Files/" + the parameter file name without ".par1";
	 * it holds the file.id stamp file.
	 */
	static String baseDir = "";
	/**
	 * Full screen size in pixels: updateScale divides it by the design size, and
	 * renderNeighbourPages uses it as the size of each page bitmap.
	 */
	static int screenWidth = 0;
	static int screenHeight = 0;
	static int scratchA = 0;
	static int scratchB = 0;
	/**
	 * Page-indexed arrays have screenBuffers + 1 slots, so page numbers from 0 to 21 fit; a
	 * parameter file with more pages would index past them.
	 */
	static int screenBuffers = 21;
	/**
	 * Object-indexed arrays are sized by this, so object ids must stay below 300, and
	 * loadParFile's per-page buffer limits a page to 300 objects.
	 */
	static int maxObjects = 300;

	static int pageCount = 0;
	static int objectCount = 0;
	/**
	 * Indexed by page number from 1 to pageCount (slot 0 unused); holds how many ids of that page
	 * are stored in pageObjectIds.
	 */
	static int[] pageObjectCounts;
	/**
	 * Per page, object ids in ascending file order; draw and drawCurrentPage paint in this order,
	 * so later ids end up on top, and hitTest searches it backwards.
	 */
	static int[][] pageObjectIds;

	/**
	 * xScale, yScale and scaleMin are overwritten by every updateScale call, so a scaleX or scaleY
	 * result is only valid for the object last passed to updateScale.
	 */
	static double xScale = 1.0;
	static double yScale = 1.0;
	static double scaleMin = 1.0;

	static int px = 0;
	static int py = 0;
	/**
	 * Read by updateScale only on pages that cLib reports as holding a map.
	 */
	static boolean mapMode = false;

	/**
	 * Title bar height per object, written by drawTitle during draw and read by drawCurrentPage to
	 * place parameter text and gauges below the title; it stays 0 until the object has been drawn
	 * once.
	 */
	static int[] titleHeights = new int[maxObjects];
	static Bitmap[] bitmapCacheA = new Bitmap[maxObjects];
	/**
	 * Per-object bitmaps that drawCurrentPage reuses while the scaled size is unchanged, and
	 * replaces when it differs.
	 */
	static Bitmap[] objectBitmaps = new Bitmap[maxObjects];
	static Bitmap[] bitmapCacheB = new Bitmap[maxObjects];
	/**
	 * Full-screen renders of whole pages, indexed by page number; renderNeighbourPages keeps at
	 * most the current page and its two neighbours.
	 */
	static Bitmap[] screenBitmaps = new Bitmap[screenBuffers + 1];
	static int[] pageMapIndex = new int[screenBuffers + 1];
	static int[] pageOriginX = new int[screenBuffers + 1];
	static int[] pageOriginY = new int[screenBuffers + 1];
	static int[] pageOffsetX = new int[screenBuffers + 1];
	static int[] pageOffsetY = new int[screenBuffers + 1];
	static int[] pageWidths = new int[screenBuffers + 1];
	static int[] pageHeights = new int[screenBuffers + 1];
	static int[] pageZoomLevels = new int[screenBuffers + 1];
	static int[] pageRotations = new int[screenBuffers + 1];
	static boolean[] pageDirty = new boolean[screenBuffers + 1];
	static int[] pageStates = new int[screenBuffers + 1];
	static boolean[] pageVisible = new boolean[screenBuffers + 1];
	static boolean[] pageLocked = new boolean[screenBuffers + 1];
	static boolean[] pageHasOverlay = new boolean[screenBuffers + 1];
	static String[] pageTitles = new String[screenBuffers + 1];
	/**
	 * pageLeft, pageTop, pageRight and pageBottom hold the scaled rectangle of a page's map
	 * object; showPage lays the map view out to these bounds.
	 */
	static int[] pageLeft = new int[screenBuffers + 1];
	static int[] pageTop = new int[screenBuffers + 1];
	static int[] pageRight = new int[screenBuffers + 1];
	static int[] pageBottom = new int[screenBuffers + 1];
	static int pageStep = 1;
	static long lastDrawTime = 0L;
	/**
	 * drawCurrentPage draws only while this equals AppState.currentPage; redraw sets 997 and
	 * clearBitmaps sets 999, which stop drawing until some other code stores a page number here.
	 */
	static int cacheState = -99;

	/**
	 * Paints every object of one page into the given canvas under drawLock, building each object
	 * in a fresh transparent bitmap and copying it to its scaled position. Text labels and
	 * parameter areas get border, background and title, and "bb" objects are painted by
	 * ButtonRenderer. The parameter values are left to drawCurrentPage.
	 */
	private static void draw(int page, Canvas canvas) {
		AppState.drawLock.lock();
		try {
			// Objects are painted in list order, so an object later in pageObjectIds covers
			// earlier ones where they overlap.
			for (int objIndex = 0; objIndex < pageObjectCounts[page]; objIndex++) {
				int objId = pageObjectIds[page][objIndex];
				updateScale(objId);
				String objType = cLib.Type(objId);
				// These locals shadow the static screen size fields and hold the object's scaled
				// size; with xScale 1.5, an object 40 wide gives 60.
				int screenWidth = scaleX(cLib.w(objId));
				int screenHeight = scaleY(cLib.h(objId));
				Paint paint = new Paint();
				paint.setAntiAlias(false);
				try {
					// A new bitmap per object on every call, unlike drawCurrentPage's cache; a
					// zero scaled size makes createBitmap throw, which the catch below absorbs.
					Bitmap bitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
					Canvas objectCanvas = new Canvas(bitmap);
					// Reset first so an object without a title keeps height 0; drawTitle sets the
					// real value when a title is drawn.
					titleHeights[objId] = 0;
					paint.setStrokeWidth(1);
					paint.setARGB(0, 255, 255, 255); // Fill with transparent
					objectCanvas.drawRect(0, 0, screenWidth, screenHeight, paint);
					// CLabel
					if (objType.equals("txt")) {
						int objectWidth = scaleX(cLib.w(objId));
						int objectHeight = scaleY(cLib.h(objId));
						int objectBorder = scaleX(cLib.bw(objId));
						drawObjectBorder(objectCanvas, paint, objId, objectWidth, objectHeight, objectBorder);
						drawTitle(objectCanvas, paint, objId, objectWidth, objectHeight, objectBorder);
					}
					// Parameter area
					if (objType.equals("np") || objType.equals("mp") || objType.equals("sp")) {
						int objectWidth = scaleX(cLib.w(objId));
						int objectHeight = scaleY(cLib.h(objId));
						int objectBorder = scaleX(cLib.bw(objId));
						drawObjectBorder(objectCanvas, paint, objId, objectWidth, objectHeight, objectBorder);
						drawTitle(objectCanvas, paint, objId, objectWidth, objectHeight, objectBorder);
					}
					// Draw the BLOB object
					if (objType.equals("bb")) {
						drawBlobObject(objId, objectCanvas, paint);
					}
					// Draw the object onto the page
					canvas.drawBitmap(bitmap, scaleX(cLib.x(objId)), scaleY(cLib.y(objId)), null);
				} catch (Exception e) {
					// A failure on one object is printed and skipped, so the remaining objects of
					// the page are still drawn.
					e.printStackTrace();
				}
			}
		} finally {
			AppState.drawLock.unlock();
		}
	}

	static int currentObject = 0;

	/**
	 * Returns the id of the topmost "bb" object on the current page whose scaled rectangle
	 * contains the point, or -1 when none does; other object types never match.
	 */
	static int hitTest(int pointX, int pointY) {
		// Scanning from the end finds the object painted last, which is the one visible on top
		// where objects overlap.
		for (int i = pageObjectCounts[AppState.currentPage] - 1; i >= 0; i--) {
			int obj = pageObjectIds[AppState.currentPage][i];
			// Is this line a BLOB object
			if (cLib.Type(obj).equals("bb")) {
				updateScale(obj);
				int left = scaleX(cLib.x(obj));
				int top = scaleY(cLib.y(obj));
				int right = left + scaleX(cLib.w(obj));
				int bottom = top + scaleY(cLib.h(obj));
				// Edges are inclusive: an object at x 10 with width 20 at scale 1 accepts x from
				// 10 to 30.
				if (pointX >= left && pointX <= right && pointY >= top && pointY <= bottom) {
					return obj;
				}
			}
		}
		return -1;
	}

	/**
	 * Scales the object's size and border width with the current scale factors and hands the
	 * painting to ButtonRenderer.drawButton.
	 */
	private static void drawBlobObject(int objId, Canvas objectCanvas, Paint paint) {
		int screenWidth = scaleX(cLib.w(objId));
		int screenHeight = scaleY(cLib.h(objId));
		int objectBorder = scaleX(cLib.bw(objId));
		ButtonRenderer.drawButton(objectCanvas, paint, objId, screenWidth, screenHeight, objectBorder);
	}

	/**
	 * Finds the largest bold text size at which the text fits the box, keeping a right margin that
	 * grows with the size, and a 2 pixel slack in both directions. Height is measured with
	 * "AWgjp", so tall and descending letters count whatever the text holds. The paint is left
	 * bold and set to the last size tried, so callers must set the size again.
	 */
	private static int fitTextSize(Paint paint, int screenWidth, int screenHeight, String text) {
		boolean fitW = false;
		Rect bounds = new Rect();
		int textSize;
		paint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		paint.setTextSize(10);
		paint.getTextBounds(text, 0, text.length(), bounds);
		int screenTM = AppState.textHeight(paint, "AWgjp");
		// Coarse probes at 10, 20 and 30 (margins 0, 3 and 6) choose where the fine search starts:
		// 2 if 10 fails, 10 if 20 fails, 20 if 30 fails, else 30.
		if (AppState.textWidth(paint, text) <= (screenWidth - 2 - 0) && screenTM <= (screenHeight - 2)) {
			fitW = true;
		}
		textSize = 2;
		if (fitW == true) {
			textSize = 10;
			paint.setTextSize(20);
			paint.getTextBounds(text, 0, text.length(), bounds);
			screenTM = AppState.textHeight(paint, "AWgjp");
			if (AppState.textWidth(paint, text) <= (screenWidth - 2 - 3) && screenTM <= (screenHeight - 2)) {
				fitW = true;
			} else {
				fitW = false;
			}
		}
		if (fitW == true) {
			textSize = 20;
			paint.setTextSize(30);
			paint.getTextBounds(text, 0, text.length(), bounds);
			screenTM = AppState.textHeight(paint, "AWgjp");
			if (AppState.textWidth(paint, text) <= (screenWidth - 2 - 6) && screenTM <= (screenHeight - 2)) {
				fitW = true;
			} else {
				fitW = false;
			}
		}
		if (fitW == true) {
			textSize = 30;
		}
		// Grow the text size from the last fitting size until it no longer fits
		fitW = true;
		// Steps up by one until a size fails, testing with a margin of textSize / 3 (for example
		// 21 / 3 = 7 pixels); the counter is incremented after the failing test too.
		while (fitW) {
			paint.setTextSize(textSize);
			paint.getTextBounds(text, 0, text.length(), bounds);
			screenTM = AppState.textHeight(paint, "AWgjp");
			if ((AppState.textWidth(paint, text) <= (screenWidth - 2 - (textSize / 3))) && (screenTM <= (screenHeight - 2))) {
				fitW = true;
			} else {
				fitW = false;
			}
			textSize++;
		}
		// The loop exits with the counter two past the last fitting size: starting at 20, if 20
		// and 21 fit and 22 fails, it ends at 23 and returns 21. If the starting size already
		// fails, the result is one below it, for example 1 from a start of 2.
		return textSize - 2;
	}

	/**
	 * Repaints the current page's objects onto the canvas under drawLock, reusing each object's
	 * cached bitmap. Parameter areas get their value text drawn over the title-height offset set
	 * by an earlier draw. Some object codes switch to satellite, compass or north-arrow painters.
	 * Each bitmap is then copied to its scaled position, and cancellation or a cacheState change
	 * stops the loop between objects.
	 */
	static void drawCurrentPage(Canvas canvas) {
		AppState.drawLock.lock();
		try {
			for (int currentScreenIndex = 0; currentScreenIndex < pageObjectCounts[AppState.currentPage]; currentScreenIndex++) {
				// Cancellation is checked before each object, so an interrupted pass leaves the
				// canvas with only the objects drawn so far.
				if (!skipRedraw && AppState.drawCancelled) {
					redrawPending = false;
					return;
				}
				// Also stops if another thread cleared the caches mid-pass, since both
				// cache-clearing methods set cacheState to a value that does not match an ordinary
				// page number.
				if (cacheState != AppState.currentPage || AppState.drawCancelled) {
					return;
				}
				// Get object id
				int objId = pageObjectIds[AppState.currentPage][currentScreenIndex];
				updateScale(objId);
				String objType = cLib.Type(objId);
				String objCode = cLib.Code(objId);
				int screenWidth, screenHeight;
				screenWidth = scaleX(cLib.w(objId));
				screenHeight = scaleY(cLib.h(objId));
				int objectBorder = scaleX(cLib.bw(objId));
				Paint pt = new Paint();
				pt.setAntiAlias(true);
				// The cached bitmap is kept only while its size matches the current scaled size;
				// otherwise it is recycled and replaced. If creation fails, the slot is nulled and
				// the object is skipped for this pass.
				if (objectBitmaps[objId] == null || objectBitmaps[objId].getWidth() != screenWidth || objectBitmaps[objId].getHeight() != screenHeight) {
					try {
						if (objectBitmaps[objId] != null) {
							AppState.recycleBitmap(objectBitmaps[objId]);
						}
						objectBitmaps[objId] = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
					} catch (Exception e) {
						e.printStackTrace();
						objectBitmaps[objId] = null;
						continue;
					}
				}

				// Map special codes to their display types
				if (objCode.equals("168")) {
					// Codes 168, 169, 174, 360 and 1249 override the stored type, so these objects
					// go to the satellite, compass or north-arrow branches below whatever
					// cLib.Type returns.
					objType = "satearth";
				}
				if (objCode.equals("169")) {
					objType = "satgraph";
				}
				if (objCode.equals("174")) {
					objType = "satsmall";
				}
				if (objCode.equals("360")) {
					objType = "compass";
				}
				if (objCode.equals("1249")) {
					objType = "nth_arrow";
				}
				// Parameter area
				if (objType.equals("np") || objType.equals("mp") || objType.equals("sp")) {
					// Erased to transparent on every pass, so the value text is redrawn from
					// scratch without the border and title, which only draw paints.
					objectBitmaps[objId].eraseColor(Color.TRANSPARENT); // Fill with transparent
					Canvas objCanvas = new Canvas(objectBitmaps[objId]);
					screenWidth = scaleX(cLib.w(objId));
					screenHeight = scaleY(cLib.h(objId));

					Rect r = new Rect();

					// Draw parameter text
					String paramValue;
					String paramText = "";
					long t = 8;
					// The object code must parse as an int; each case yields the value string, and
					// an empty string means nothing is drawn for that object.
					switch (Integer.parseInt(cLib.Code(objId))) {
						case 10:
							paramValue = "";
							break;
						case 16:
							paramValue = Formats.formatSunTime(0, 0, 0);
							break;
						case 17:
							paramValue = Formats.formatSunTime(1, 0, 0);
							break;
						case 18:
							paramValue = Formats.formatSunTime(0, 1, 0);
							break;
						case 19:
							paramValue = Formats.formatSunTime(1, 1, 0);
							break;
						case 20:
							paramValue = Formats.formatSunTime(0, 2, 0);
							break;
						case 21:
							paramValue = Formats.formatSunTime(1, 2, 0);
							break;
						case 22:
							paramValue = Formats.formatSunTime(0, 3, 0);
							break;
						case 23:
							paramValue = Formats.formatSunTime(1, 3, 0);
							break;
						case 30:
							// The position starts as the cursor's map position, converted by
							// xy2Lat and xy2Lon; it is replaced by the GPS position only when GPS
							// is active and has a fix.
							double dLat = cLib.xy2Lat(AppState.cursorX, AppState.cursorY);
							double dLon = cLib.xy2Lon(AppState.cursorX, AppState.cursorY);
							if (AppState.gpsActive && AppState.hasPositionFix) {
								dLat = AppState.latitude;
								dLon = AppState.longitude;
							}
							Time today = new Time("gmt");
							today.setToNow();
							// android.text.format.Time counts months from 0, hence the + 1 before
							// the call.
							double variation = cLib.getMagVar(today.year, today.month + 1, today.monthDay, dLat, dLon);
							// Any value other than -777.0 is shown with one decimal, for example
							// 12.34 as "12.3"; -777.0 yields an empty value.
							if (variation != -777.0) {
								paramValue = new DecimalFormat("#.0").format(variation);
							} else {
								paramValue = "";
							}
							break;
						case 50:
							paramValue = DateFormat.getTimeInstance().format(new Date());
							break;
						case 51:
							paramValue = DateFormat.getDateInstance().format(new Date());
							break;
						case 52:
							paramValue = String.valueOf(AppState.satellitesUsedInFix != 777 ? AppState.satellitesUsedInFix : "");
							break;
						case 53:
							paramValue = "";
							break;
						case 54:
							// Available memory in MB
							Runtime runtime = Runtime.getRuntime();
							double maxMemory = runtime.maxMemory();
							double totalMemory = runtime.totalMemory();
							double freeMemory = runtime.freeMemory();
							// Heap still obtainable in MB: max minus the part already claimed plus
							// its free part, for example 256 - 64 + 16 = 208.0.
							paramValue = new DecimalFormat("#0.0").format((maxMemory - totalMemory + freeMemory) / 1024.0 / 1024.0);
							break;
						case 55:
							paramValue = Build.VERSION.RELEASE; // Android OS Version
							break;
						case 56:
							paramValue = Build.PRODUCT; // Product name
							break;
						case 110:
							if (AppState.gpsActive) {
								paramValue = Formats.formatSpeed(objId, AppState.speed * 3.6);
							} else {
								paramValue = "";
							}
							break;
						case 111:
							paramValue = Formats.formatSpeed(objId, AppState.calculatedSpeed * 3.6);
							break;
						case 113:
							paramValue = "";
							break;
						case 115:
							paramValue = "";
							break;
						case 116:
							if (AppState.gpsActive) {
								paramValue = "";
							} else {
								paramValue = "";
							}
							break;
						case 118:
							paramValue = "";
							break;
						case 120:
							paramValue = "";
							break;
						case 122:
							paramValue = "";
							break;
						case 123:
							paramValue = "";
							break;
						case 124:
							paramValue = "";
							break;
						case 125:
							paramValue = "";
							break;
						case 126:
							paramValue = "";
							break;
						case 127:
							paramValue = "";
							break;
						case 129:
							paramValue = "";
							break;
						case 130:
							paramValue = Formats.formatDistance(objId, AppState.tripDistanceA);
							break;
						case 133:
							paramValue = Formats.formatDistance(objId, AppState.tripDistanceB);
							break;
						case 136:
							paramValue = Formats.formatDistance(objId, AppState.tripDistanceC);
							break;
						case 164:
							paramValue = "";
							break;
						case 165:
							paramValue = "";
							break;
						case 166:
							paramValue = "";
							break;
						case 167:
							paramValue = "";
							break;
						case 173:
							paramValue = "";
							break;
						case 175:
							paramValue = "";
							break;
						case 176:
							paramValue = "";
							break;
						case 177:
							paramValue = "";
							break;
						case 178:
							paramValue = "";
							break;
						case 179:
							paramValue = "";
							break;
						case 180:
							DateFormat df = DateFormat.getTimeInstance();
							df.setTimeZone(TimeZone.getTimeZone("gmt"));
							paramValue = df.format(new Date());
							break;
						case 181:
							paramValue = Formats.formatSunTime(0, 0, 1);
							break;
						case 182:
							paramValue = Formats.formatSunTime(1, 0, 1);
							break;
						case 183:
							paramValue = Formats.formatSunTime(0, 1, 1);
							break;
						case 184:
							paramValue = Formats.formatSunTime(1, 1, 1);
							break;
						case 185:
							paramValue = Formats.formatSunTime(0, 2, 1);
							break;
						case 186:
							paramValue = Formats.formatSunTime(1, 2, 1);
							break;
						case 187:
							paramValue = Formats.formatSunTime(0, 3, 1);
							break;
						case 188:
							paramValue = Formats.formatSunTime(1, 3, 1);
							break;
						case 189:
							DateFormat df1 = DateFormat.getDateInstance();
							df1.setTimeZone(TimeZone.getTimeZone("gmt"));
							paramValue = df1.format(new Date());
							break;
						case 196:
							paramValue = "";
							break;
						case 197:
							paramValue = "";
							break;
						case 198:
							paramValue = "";
							break;
						case 199:
							paramValue = "";
							break;
						case 200:
							paramValue = "";
							break;
						case 201:
							paramValue = "";
							break;
						case 202:
							paramValue = "";
							break;
						case 203:
							paramValue = "";
							break;
						case 204:
							paramValue = "";
							break;
						case 210:
							paramValue = "";
							break;
						case 211:
							paramValue = new DecimalFormat("#").format(AppState.accuracy);
							break;
						case 230:
							paramValue = "";
							break;
						case 250:
							paramValue = "";
							break;
						case 251:
							paramValue = "";
							break;
						case 310:
							paramValue = "";
							break;
						case 311:
							paramValue = "";
							break;
						case 312:
							paramValue = "";
							break;
						case 320:
							paramValue = "";
							break;
						case 321:
							paramValue = "";
							break;
						case 401:
							paramValue = Formats.formatDistance(objId, AppState.targetDistance);
							break;
						case 402:
							paramValue = new DecimalFormat("#").format(AppState.altitude);
							break;
						case 514:
							paramValue = "";
							break;
						case 515:
							paramValue = "";
							break;
						case 516:
							paramValue = "";
							break;
						case 1441:
							if (AppState.displayMode == 1) {
								// With display mode 1 and a scale entry of 0.5, t becomes
								// round(100 / 0.5) = 200; mode 2 shows the scale index itself, and
								// any other mode shows the initial 8.
								t = Math.round(100.0 / AppState.scales[AppState.scaleIndex]);
							}
							if (AppState.displayMode == 2) {
								t = AppState.scaleIndex;
							}
							paramValue = String.valueOf(t);
							break;
						default:
							paramValue = "";
							break;
					}
					String text = "";
					// paramText is empty here, so the drawn text is the value followed by a single
					// space.
					if (paramValue.length() > 0)
						text = paramValue + " " + paramText;
					if (text.length() > 0) {
						pt.setColor((int) cLib.ParForeColor(objId));
						// Height left below the title bar; with a 60 pixel object and a 20 pixel
						// title this is 39.
						int screenTM = screenHeight - titleHeights[objId] - 1;
						r.top = titleHeights[objId] - 1;
						r.bottom = screenHeight;
						int textSize;
						if (cLib.ParFontSize(objId) > 0) {
							// A fixed font size is scaled by scaleMin; size 0 or below triggers
							// auto-fit to the area below the title, minus 6 pixels of width.
							textSize = scaleFontSize(cLib.ParFontSize(objId));
						} else {
							// Auto fit text to object
							textSize = fitTextSize(pt, screenWidth - 1 - 1 - 4, screenHeight - titleHeights[objId], text);
						}
						pt.setTextSize(textSize);
						pt.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
						int x = AppState.textWidth(pt, text);
						pt.getTextBounds("Agpq0", 0, 5, r);
						int y = titleHeights[objId] + 1;
						// Baseline is the middle of the area below the title, pushed down by half
						// the ascent of "Agpq0"; with the numbers above, y = 21 + 19 + |top| / 2.
						y = y + (screenTM / 2) + (Math.abs(r.top) / 2);
						// Centring applies for "C" or an empty justification; "L" and "R" inset by
						// textSize / 6. Any other justification value draws no text.
						if (cLib.Justification(objId).equals("C") || cLib.Justification(objId).length() == 0) {
							objCanvas.drawText(text, 1 + (screenWidth / 2) - (x / 2), y, pt);
						}
						if (cLib.Justification(objId).equals("L")) {
							objCanvas.drawText(text, 1 + (textSize / 6), y, pt);
						}
						if (cLib.Justification(objId).equals("R")) {
							objCanvas.drawText(text, screenWidth - 1 - (textSize / 6) - x, y, pt);
						}
					}
				}
				// Satellite Constellation
				if (objType.equals("satearth")) {
					// This branch reads the unscaled size, but SatelliteView.drawSkyPlot receives
					// only the object id, so it derives its own geometry.
					screenWidth = cLib.w(objId);
					screenHeight = cLib.h(objId);
					objectBitmaps[objId].eraseColor(0x0000FF00); // Transparent green
					Canvas objectCanvas = new Canvas(objectBitmaps[objId]);
					SatelliteView.drawSkyPlot(objectCanvas, pt, objId);
				}
				// Graph of signal strength for satellites used
				if (objType.equals("satgraph")) {
					objectBitmaps[objId].eraseColor(0x0000FF00);
					Canvas objectCanvas = new Canvas(objectBitmaps[objId]);
					SatelliteView.drawSignalBars(objectCanvas, pt, objId, screenWidth, screenHeight, objectBorder, titleHeights[objId]);
				}
				// Small compact satellite display
				if (objType.equals("satsmall")) {
					objectBitmaps[objId].eraseColor(0x0000FF00);
					Canvas objectCanvas = new Canvas(objectBitmaps[objId]);
					SatelliteView.drawSignalBarsCompact(objectCanvas, pt, objId, screenWidth, screenHeight, objectBorder, titleHeights[objId]);
				}
				// Draw the Compass
				if (objType.equals("compass")) {
					objectBitmaps[objId].eraseColor(Color.WHITE);
					objectBitmaps[objId].eraseColor(0x0000FF00);
					Canvas objectCanvas = new Canvas(objectBitmaps[objId]);
					Compass.drawCompass(objectCanvas, pt, objId, screenWidth, screenHeight, titleHeights[objId]);
				}
				// Draw the North Arrow
				if (objType.equals("nth_arrow")) {
					// The north arrow is drawn over whatever the cached bitmap already holds,
					// since this branch does not erase it first.
					Canvas objectCanvas = new Canvas(objectBitmaps[objId]);
					ButtonRenderer.drawButton(objectCanvas, pt, objId, screenWidth, screenHeight, objectBorder);
				}
				// Draw the object to the Screen Bitmap
				int objectLeft = scaleX(cLib.x(objId));
				int objectTop = scaleY(cLib.y(objId));
				// Null when bitmap creation failed earlier in this pass; such objects are simply
				// not copied.
				if (objectBitmaps[objId] != null) {
					canvas.drawBitmap(objectBitmaps[objId], objectLeft, objectTop, null);
				}
			}
		} finally {
			AppState.drawLock.unlock();
		}
	}

	/**
	 * Fonts follow the smaller of the two axis scales so text stays within both dimensions; with
	 * xScale 1.5 and yScale 1.2, size 10 becomes 12.
	 */
	static int scaleFontSize(double i) {
		return (int) ((1.0 * i * scaleMin) + 0.5);
	}

	/**
	 * Adds 0.5 and truncates, which rounds half up for positive values: 7 at scale 1.5 gives 10.5
	 * and then 11. For negative values truncation goes toward zero, so -7 gives -10.
	 */
	static int scaleX(int i) {
		return (int) ((1.0 * i * xScale) + 0.5);
	}

	static int scaleY(int i) {
		return (int) ((1.0 * i * yScale) + 0.5);
	}

	/**
	 * Paints an object's title bar and records its height in titleHeights. The font is the title
	 * size times 1.45, scaled by scaleMin. The title is shrunk with fitTextSize when it is wider
	 * than the space inside the border. Empty titles or a non-positive size leave the height at 0
	 * and draw nothing.
	 */
	private static void drawTitle(Canvas canvas, Paint pt, int objId, int screenWidth, int screenHeight, int objectBorder) {
		RectF rectF = new RectF();

		Rect r = new Rect();
		int fontSize;
		pt.setAntiAlias(true);
		// With a title size of 10 and scaleMin 1.5: 14.5 * 1.5 = 21.75, which rounds to 22.
		fontSize = scaleFontSize(cLib.TitleFontSize(objId) * 1.45);
		titleHeights[objId] = 0;
		if (!(cLib.TitleText(objId).length() <= 0 || fontSize <= 0)) {
			pt.setTextSize(fontSize);
			pt.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			int screenTM = AppState.textHeight(pt, "Agpqy");
			int screenTW = AppState.textWidth(pt, cLib.TitleText(objId));
			// The bar height is the text height plus 3; drawCurrentPage later offsets parameter
			// text and gauges by this value.
			titleHeights[objId] = screenTM + 3;
			pt.setColor((int) cLib.TitleBackColor(objId));
			// A plain rectangle in the title colour goes down first; the styled background drawn
			// next covers it.
			canvas.drawRect(objectBorder, objectBorder, screenWidth - (objectBorder * 2), titleHeights[objId], pt);
			// Test if new font size is to big
			if (screenTW > screenWidth - (objectBorder * 2)) {
				// Shrinks the title to the largest size fitting the inner width and the bar
				// height, then measures the width again so the centring below uses the shrunk
				// text.
				pt.setTextSize(fitTextSize(pt, screenWidth - (objectBorder * 2), titleHeights[objId], cLib.TitleText(objId)));
				pt.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				screenTW = AppState.textWidth(pt, cLib.TitleText(objId));
			}
			// Draw title background
			if (cLib.TitleBackStyle(objId) == 1) {
				// Gradient
				int v = lightenColor((int) cLib.ParBackColor(objId));
				// The gradient runs top to bottom from the object's parameter back colour to its
				// lightened form, not from the title colour.
				GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{(int) cLib.ParBackColor(objId), v});
				gd.setCornerRadius(cLib.BorderRadius(objId));
				gd.setBounds(objectBorder, objectBorder, screenWidth - (objectBorder * 2), titleHeights[objId] + objectBorder);
				gd.draw(canvas);
			} else {
				// Solid
				if (cLib.BorderRadius(objId) > 0) {
					pt.setColor((int) cLib.TitleBackColor(objId));
					rectF.left = objectBorder;
					rectF.top = objectBorder;
					rectF.right = screenWidth - (objectBorder * 2);
					rectF.bottom = titleHeights[objId] + objectBorder;
					canvas.drawRoundRect(rectF, cLib.BorderRadius(objId), cLib.BorderRadius(objId), pt);
				} else {
					pt.setColor((int) cLib.TitleBackColor(objId));
					canvas.drawRect(objectBorder, objectBorder, screenWidth - (objectBorder * 2), titleHeights[objId] + objectBorder, pt);
				}
			}
			// Draw the title text
			pt.setColor((int) cLib.TitleForeColor(objId));
			pt.getTextBounds("Agpq0", 0, 5, r);
			// Baseline sits at the bar's vertical middle plus half the ascent of "Agpq0", which
			// roughly centres capitals and digits in the bar.
			int y = objectBorder + titleHeights[objId] / 2 + Math.abs(r.top) / 2;
			canvas.drawText(cLib.TitleText(objId), (screenWidth / 2) - (screenTW / 2) + objectBorder, y, pt);
		}
	}

	/**
	 * Scale factors are the screen size divided by the design size from cLib, with scaleMin the
	 * smaller of the two. When either design dimension is 0 or less, every scale stays 1. The map
	 * branch only reads geometry into locals, so it does not change the scales.
	 */
	private static void updateScale(int objectId) {
		// Calculate map scaling
		xScale = 1;
		yScale = 1;
		scaleMin = 1;
		if (cLib.DesignW() > 0 && cLib.DesignH() > 0) {
			// For a 1080x1920 screen and a 720x1280 design, both factors are 1.5.
			xScale = (1.0 * screenWidth) / cLib.DesignW();
			yScale = (1.0 * screenHeight) / cLib.DesignH();
			scaleMin = xScale;
			if (yScale < xScale)
				scaleMin = yScale;
		}
		// Check the page contains a map object
		if (cLib.PageHasMap(AppState.currentPage) == 1) {
			// Make sure the object id is valid
			if (objectId >= 0) {
				if (mapMode) {
					// The object is attached to a map
					if (cLib.OnMap(objectId) == 4) {
						if (cLib.MapNumber(objectId) >= 0) {
							int mapId = cLib.MapNumber(objectId);
							int mapX = cLib.x(mapId);
							int mapY = cLib.y(mapId);
							int mapW = cLib.w(mapId);
							int mapH = cLib.h(mapId);
							int mapBW = cLib.bw(mapId);
							int objectX = cLib.x(objectId);
							int objectW = cLib.w(objectId);
							int objectY = cLib.y(objectId);
							int objectH = cLib.h(objectId);
						}
					}
				}
			}
		}
	}

	/**
	 * Loads a parameter file through cLib and rebuilds the per-page object lists and map bounds.
	 * Returns false when the file is missing or file.id cannot be created, and true otherwise.
	 * Both locks are taken on drawLock, so no drawing runs while the lists are replaced.
	 */
	static boolean loadParFile(final String s) {
		int temp[] = new int[maxObjects];
		boolean result;
		if (!AppState.fileExists(s)) {
			result = false;
		} else {
			AppState.drawLock.lock();
			try {
				long fid = AppState.getFileStamp(s);
				// For a file named "Boat.par1", the base directory becomes dataDir + "/System
				// Files/Boat".
				String newBaseDir = new File(s).getName().replace(".par1", "");
				baseDir = AppState.dataDir + "/System Files/" + newBaseDir;
				// Check whether the file id exists
				boolean updatePar;
				if (!(AppState.fileExists(baseDir + "/file.id"))) {
					// Create a new file.id in the base dir
					AppState.makeDirs(baseDir);
					// An empty file.id is created and given the parameter file's stamp, so the
					// next load of an unchanged file finds equal stamps and passes false to
					// LoadParameters.
					try {
						FileOutputStream fos = new FileOutputStream(baseDir + "/file.id");
						fos.close();
						// Write the file stamp
						AppState.setFileStamp(baseDir + "/file.id", fid);
						updatePar = true;
					} catch (FileNotFoundException e1) {
						return false;
					} catch (IOException e2) {
						return false;
					}
				} else if (AppState.getFileStamp(baseDir + "/file.id") == fid) {
					// Equal stamps mean the file is unchanged since the last load; any other stamp
					// is stored and leads to an update.
					updatePar = false;
				} else {
					// Write the new file id
					AppState.setFileStamp(baseDir + "/file.id", fid);
					updatePar = true;
				}
				// All cached object and page bitmaps are dropped, and cacheState becomes 999,
				// before the object table is reloaded.
				clearBitmaps(true);
				// The returned count bounds the object ids scanned below; MaxPages is read after
				// loading so that it matches the new file.
				objectCount = cLib.LoadParameters(s, baseDir, updatePar);
				pageCount = cLib.MaxPages();
				// Arrays are sized pageCount + 1 so pages can be indexed directly from 1.
				pageObjectCounts = new int[pageCount + 1];
				pageObjectIds = new int[pageCount + 1][];
				AppState.drawLock.lock();
				try {
					for (int page = 1; page <= pageCount; page++) {
						int count = 0;
						for (int index = 0; index < objectCount; index++) {
							if (cLib.PageNo(index) == page) {
								// Ids collect in temp in ascending order; a page holding more than
								// maxObjects objects would index past temp.
								temp[count++] = index;
								if (cLib.Type(index).equals("map")) {
									pageObjectCounts[page]++;
									updateScale(index);
									int mX = scaleX(cLib.x(index));
									int mY = scaleY(cLib.y(index));
									int mRight = mX + scaleX(cLib.w(index));
									int mBottom = mY + scaleY(cLib.h(index));
									// A page's bounds come from its map object at the current
									// scale; with several maps the last one wins, and pages
									// without a map keep their previous bounds.
									pageLeft[page] = mX;
									pageTop[page] = mY;
									pageRight[page] = mRight;
									pageBottom[page] = mBottom;
								}
							}
						}
						// Overwrites the count, including the increment made above for map
						// objects, with the number of ids collected for the page.
						pageObjectCounts[page] = count;
						pageObjectIds[page] = new int[count + 1];
						for (int i = 0; i < count; i++) {
							pageObjectIds[page][i] = temp[i];
						}
					}
				} finally {
					AppState.drawLock.unlock();
				}
			} finally {
				AppState.drawLock.unlock();
			}
			result = true;
		}
		return result;
	}

	/**
	 * Paints the border and background of a label or parameter area. With a corner radius, the
	 * whole box is filled in the border colour and then an inset rounded background is drawn.
	 * Without one, the border colour is filled only for a positive border width. The background is
	 * a gradient when ParBackStyle is 1 and solid otherwise.
	 */
	private static void drawObjectBorder(Canvas canvas, Paint pt, int objId, int screenWidth, int screenHeight, int objectBorder) {
		RectF rectF = new RectF();
		// Draw object border and background
		if (cLib.BorderRadius(objId) > 0) {
			// The border colour fills the whole rounded box; the inset background drawn next
			// leaves it visible only as an edge.
			pt.setColor((int) cLib.BorderColor(objId));
			rectF.left = 0;
			rectF.top = 0;
			rectF.right = screenWidth;
			rectF.bottom = screenHeight;
			canvas.drawRoundRect(rectF, cLib.BorderRadius(objId), cLib.BorderRadius(objId), pt);
			// Draw background
			if (cLib.ParBackStyle(objId) == 1) {
				// Gradient
				int v = lightenColor((int) cLib.ParBackColor(objId));
				GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{(int) cLib.ParBackColor(objId), v});
				gd.setCornerRadius(cLib.BorderRadius(objId));
				// The inset ends at size minus twice the border: a 100x50 object with border 3
				// spans (3,3) to (94,44).
				gd.setBounds(objectBorder, objectBorder, screenWidth - (objectBorder * 2), screenHeight - (objectBorder * 2));
				gd.draw(canvas);
			} else {
				// Solid
				pt.setColor((int) cLib.ParBackColor(objId));
				rectF.left = objectBorder;
				rectF.top = objectBorder;
				rectF.right = screenWidth - (objectBorder * 2);
				rectF.bottom = screenHeight - (objectBorder * 2);
				canvas.drawRoundRect(rectF, cLib.BorderRadius(objId), cLib.BorderRadius(objId), pt);
			}
		} else {
			// Draw outer border
			if (objectBorder > 0) {
				// The paint style set here stays on the shared paint, which drawTitle uses next.
				pt.setStyle(Paint.Style.FILL_AND_STROKE);
				pt.setColor((int) cLib.BorderColor(objId));
				canvas.drawRect(0, 0, screenWidth, screenHeight, pt);
			}
			// Draw background
			if (cLib.ParBackStyle(objId) == 1) {
				// Gradient
				int v = lightenColor((int) cLib.ParBackColor(objId));
				GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{(int) cLib.ParBackColor(objId), v});
				gd.setBounds(objectBorder, objectBorder, screenWidth - (objectBorder * 2), screenHeight - (objectBorder * 2));
				gd.draw(canvas);
			} else {
				// Solid
				pt.setStyle(Paint.Style.FILL_AND_STROKE);
				int backColor = (int) cLib.ParBackColor(objId);
				pt.setColor(backColor);
				int left = objectBorder;
				int top = objectBorder;
				int right = screenWidth - (objectBorder * 2);
				int bottom = screenHeight - (objectBorder * 2);
				canvas.drawRect(left, top, right, bottom, pt);
			}
		}
	}

	/**
	 * Moves each colour channel 70% of the way toward 255 and forces full opacity. Black
	 * 0xFF000000 becomes 0xFFB3B3B3 (0 + 255 * 0.7 = 178.5, which rounds to 179), and red
	 * 0xFFFF0000 becomes 0xFFFFB3B3.
	 */
	static int lightenColor(int c) {
		double cr = (c >> 16) & 0xff;
		double cg = (c >> 8) & 0xff;
		double cb = c & 0xff;
		double factor = 0.7;
		cr += (255 - cr) * factor;
		cg += (255 - cg) * factor;
		cb += (255 - cb) * factor;
		c = (int) (cr + 0.5);
		c = c << 16;
		int t = (int) (cg + 0.5);
		c = c | (t << 8);
		c = c | (int) (cb + 0.5);
		// The incoming alpha is dropped; the result is always opaque.
		c = c | 0xff000000;
		return c;
	}

	// Method to clear all bitmaps to save memory
	static void clearBitmaps(boolean clearScreens) {
		// Clear all cacheObjects
		for (int i = 0; i < maxObjects; i++) {
			// Object bitmaps are only dereferenced, not recycled; page bitmaps below are recycled
			// before being nulled.
			bitmapCacheA[i] = null;
			objectBitmaps[i] = null;
			bitmapCacheB[i] = null;
		}
		// Clear all cached screens
		if (clearScreens) {
			for (int i = 0; i <= screenBuffers; i++) {
				if (screenBitmaps[i] != null) {
					AppState.recycleBitmap(screenBitmaps[i]);
				}
				screenBitmaps[i] = null;
			}
			// With clearScreens false, the page bitmaps and cacheState are left untouched.
			cacheState = 999;
		}
		// Request garbage collection to free up space
		System.gc();
	}

	/**
	 * Advances with wrap-around: with 5 pages, page 5 goes to 1.
	 */
	public static void nextPage() {
		AppState.currentPage++;
		if (AppState.currentPage > pageCount) {
			AppState.currentPage = 1;
		}
		showPage(AppState.currentPage);
	}

	/**
	 * Steps back with wrap-around: with 5 pages, page 1 goes to 5.
	 */
	public static void previousPage() {
		AppState.currentPage--;
		if (AppState.currentPage <= 0) {
			AppState.currentPage = pageCount;
		}
		showPage(AppState.currentPage);
	}

	/**
	 * Copies the page's cached render into the overlay bitmap under bitmapLock and lays the map
	 * view out to the page's map bounds. Both views are then invalidated. When the page has no
	 * cached bitmap, the overlay is left fully transparent. The page must be a valid index into
	 * the page arrays.
	 */
	public static void showPage(int page) {
		AppState.bitmapLock.lock();
		Canvas canvas = new Canvas(AppState.overlayBitmap);
		try {
			AppState.overlayBitmap.eraseColor(Color.WHITE);
			// The final erase leaves the overlay transparent, so only the copied page render shows
			// over the map.
			AppState.overlayBitmap.eraseColor(Color.TRANSPARENT);
			if (screenBitmaps[page] != null) {
				canvas.drawBitmap(screenBitmaps[page], 0, 0, null);
			}
		} finally {
			AppState.bitmapLock.unlock();
		}
		// Set bounds
		MapContainerView.mapView.layout(pageLeft[page], pageTop[page], pageRight[page], pageBottom[page]);
		// Re-draw map and re-load buffer
		MapContainerView.mapView.invalidate();
		// Both views are invalidated after the layout so they repaint at the new bounds.
		MapContainerView.overlay.invalidate();
	}

	/**
	 * Keeps rendered bitmaps only for the current page and the pages before and after it (wrapping
	 * at the ends), and recycles all others. With 4 pages and page 1 current, pages 1, 2 and 4 are
	 * kept and page 3 is freed; with one page, all three are page 1.
	 */
	static void renderNeighbourPages(int currentPage) {
		// Page after the current page
		int pageAfter = currentPage + 1;
		// Wraps past the last page to page 1, as nextPage does.
		if (pageAfter > pageCount) {
			pageAfter = 1;
		}
		// Page before the current page
		int pageBefore = currentPage - 1;
		if (pageBefore <= 0) {
			pageBefore = pageCount;
		}

		// Page 0 is never visited, so its slot in screenBitmaps is left as it is.
		for (int page = 1; page <= pageCount; page++) {
			// Create a bitmap for the page if it does yet not exist
			if (page == currentPage || page == pageAfter || page == pageBefore) {
				// Only missing pages are rendered; an existing bitmap is kept as it is, so content
				// changes need redraw or clearBitmaps first.
				if (screenBitmaps[page] == null) {
					// Check the screen bitmap is available
					if (screenBitmaps[page] == null) {
						// Create the empty screen bitmap
						AppState.bitmapLock.lock();
						{
							screenBitmaps[page] = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
						}
						AppState.bitmapLock.unlock();
					}
					screenBitmaps[page].eraseColor(Color.WHITE);
					screenBitmaps[page].eraseColor(Color.TRANSPARENT);
					Canvas c = new Canvas(screenBitmaps[page]);
					draw(page, c);
				}
			} else {
				// Clear the page if it is not active or adjacent to an
				// active page
				if (screenBitmaps[page] != null) {
					// Recycle the bitmap
					AppState.recycleBitmap(screenBitmaps[page]);
				}
				// Nulling after recycling ensures a later pass sees the page as missing and
				// renders it again.
				screenBitmaps[page] = null;
			}
		}
	}

	/**
	 * Each call creates and starts a new RedrawThread; nothing here tracks or stops earlier ones.
	 */
	protected static void startBackgroundTask() {
		RedrawThread thread = new RedrawThread();
		thread.start();
	}

}
