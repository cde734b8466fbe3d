/*
 * Keeps the app's shared state in static fields that the activities, views and listeners read and
 * write, plus helpers that act on it. refresh renders the open map into trackBitmap from mapType,
 * scaleIndex, scales, mapX/mapY and mapAngle, either through MapIndex tiles or from cLib.image.
 * mapToScreen and updateCursor convert between map pixels and screen offsets using the same centre
 * and scale. quit and runCommand act on the activity that owns MapContainerView.overlay, so that
 * view must exist before either is called. The rest are small file, text and bitmap helpers.
 */
package VelreLia.Main;

import VelreLia.Main.tiles.util.MapSource;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.location.Location;
import android.os.PowerManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Global state of the application: settings, folders, the open map, the GPS fix, the view position
 * and the shared bitmaps. Everything is static, one value per field.
 */
public final class AppState {

	// Process start and locks
	static boolean firstStart = true;
	static boolean configChanging = false;
	static long startTime = 0;
	static final ReentrantLock bitmapLock = new ReentrantLock();
	static final ReentrantLock drawLock = new ReentrantLock();
	static PowerManager powerManager;
	static PowerManager.WakeLock wakeLock;

	// Settings, VelreLia1.cfg: distance unit (0 metric, 1 imperial), vibrate, detailed map
	static int distanceUnit = 0;
	static boolean vibrateEnabled = false;
	static boolean detailedMap = false;
	// Settings, VelreLia2.cfg
	static boolean nightMode = false;
	static int extraMode = 0;
	static int currentPage = 1;
	static double firstSettingValue = 0;
	static boolean firstSettingEnabled = false;
	static double secondSettingValue = 0;
	static boolean secondSettingEnabled = false;
	static double thirdSettingValue = 0;
	static boolean thirdSettingEnabled = false;

	// Folders and files
	static String appDataDir = "";
	static String storagePath = "";
	static String appDir = "";
	static String dataDir = "";
	static String mapsDir = "";
	static String mapBrowseDir = "";
	static String currentMapFile = "";
	static String portraitParFile = "";
	static String landscapeParFile = "";
	static String trackName = "Track";
	static int trackFlags = 0;

	// Licence check and start-up
	static String deviceId = "";
	static boolean datumsLoaded = false;
	static boolean licenseOk = false;
	static boolean datumEntered = false;
	static boolean datumPromptReset = false;
	static boolean datumEntryRequested = false;
	static int sdAppPathResult = 0;
	// The once-a-minute check of MapCanvasView
	static int checkValue = 0;
	static int testMode = 0;
	static int checkCount = 0;

	// The open map: type 0 none, 1 image, 2 tiles
	static int mapType = 0;
	static boolean hasMap = false;
	static MapSource mapSource = null;
	static int imageWidth = 0;
	static int imageHeight = 0;
	/** Map pixels per screen pixel, one entry per zoom step. */
	static double[] scales = new double[32];
	static int scaleCount = 0;
	/**
	 * Index into scales; refresh and mapToScreen read scales[scaleIndex], so it must stay below
	 * scales.length, which is 32.
	 */
	static int scaleIndex = 0;
	static int defaultScaleIndex = 0;
	static int displayMode = 1;
	static double scaleFactor = 0;
	static int presetIndex = 0;
	/**
	 * isScaled treats any value other than exactly 1 as an enlarged map.
	 */
	static double zoomFactor = 1;
	static int scaleWide = 0;
	static int scaleNarrow = 0;

	// View position: the map pixel at the centre of the map view
	static int mapX = 0;
	static int mapY = 0;
	static int mapXAtDown = 0;
	static int mapYAtDown = 0;
	static int cursorX = 0;
	static int cursorY = 0;
	static float positionScreenX = 0;
	static float positionScreenY = 0;
	/**
	 * In degrees; refresh and mapToScreen turn the map by it about the view's centre.
	 */
	static int mapAngle = 0;
	static boolean courseUp = false;
	static boolean lockedView = false;
	static int perspectiveMode = 0;
	static final double degToRad = Math.PI / 180.0;

	// GPS fix in WGS 84, and the same position in the map's datum
	static boolean gpsEnabled = true;
	static boolean gpsActive = true;
	static boolean autoSelectMap = true;
	static boolean hasPositionFix = false;
	static Location lastLocation;
	static double latitude = 0;
	static double longitude = 0;
	static double positionLatitude = 0;
	static double positionLongitude = 0;
	static double speed = 0;
	static double accuracy = 0;
	static double altitude = 0;
	static double heading = -777;
	static double minSpeed = 0;
	static double minAltitude = 0;
	static double maxAltitude = 0;
	static double calculatedSpeed = 0;
	static double targetDistance = 0;
	static int satellitesUsedInFix = 777;
	static int northReference = 0;
	static int batteryLevel = 0;
	static int bestMapCheckSeconds = 5;
	static long lastBestMapCheck = 0;

	// Odometers A, B and C (page codes 130-138) and the values the reset buttons clear
	static double tripLatitude = 0;
	static double tripLongitude = 0;
	static double tripDistanceA = 0;
	static double tripDistanceB = 0;
	static double tripDistanceC = 0;
	static boolean tripRunningA = true;
	static boolean tripRunningB = true;
	static boolean tripRunningC = true;
	static double maxSpeedValue = 0;
	static double odometerValue = 0;
	static double avgSpeedValue = 0;

	// Track
	static boolean trackingEnabled = false;
	static int trackingIndex = 0;
	static double speedThreshold = 20;

	// Position marker: a 7-point arrow pointing up, sized for markerSize 5
	static boolean showPosition = true;
	static int markerStyle = 1;
	static double markerSize = 5;
	/**
	 * Shape in screen pixels for markerSize 5, in drawing order: the tip at (0,-20), shoulders at
	 * x ±10 on y 0, and a stem 8 wide that runs down to y 15.
	 */
	static double[] markerShapeX = {0, 10, 4, 4, -4, -4, -10};
	static double[] markerShapeY = {-20, 0, 0, 15, 15, 0, 0};

	// Touch, drag and fling
	static float touchDownX = 0;
	static float touchDownY = 0;
	static float lastX = 0;
	static float lastY = 0;
	static float velocityX = 0;
	static float velocityY = 0;
	static long eventTime = 0;
	static long lastEventTime = 0;
	static long lastMoveTime = 0;
	static int lastMoveX = 0;
	static int lastMoveY = 0;
	static boolean touching = false;
	static boolean mapTouching = false;
	static boolean dragged = false;
	static boolean mapDragging = false;
	static int dragState = 0;
	static int touchState = 0;
	static boolean paused = false;
	static boolean running = false;
	static boolean stopRequested = false;
	static boolean tapFlag = false;
	static int selectedControl = -1;
	static double wobbleRate = 0.02;
	static boolean scrolling = false;
	static int scrollOffset = 0;

	// Views and redraw
	static double screenAspectRatio = 1;
	static double aspectRatio = 1;
	static int surfaceWidth = 0;
	static int surfaceHeight = 0;
	static int viewWidth = 0;
	static int viewHeight = 0;
	static int viewOffsetX = 0;
	static int viewOffsetY = 0;
	static int centerX = 0;
	static int centerY = 0;
	static boolean blankScreen = false;
	static boolean drawCancelled = false;
	static boolean redrawDisabled = false;
	static boolean overlayRefreshPaused = false;
	static boolean mapModeActive = false;
	static boolean redrawTimerRunning = false;
	static long redrawInterval = 5000;
	static int pendingRedraws = 0;

	// Toolbar icon centres, set by ToolbarView; targets 4-7, 9 and 10 have no position
	static float posAX, posAY, posBX, posBY, posCX, posCY, posDX, posDY, posGX, posGY, posHX, posHY;
	static float hitTarget4X, hitTarget4Y, hitTarget5X, hitTarget5Y, hitTarget6X, hitTarget6Y, hitTarget7X, hitTarget7Y;
	static float hitTarget9X, hitTarget9Y, hitTarget10X, hitTarget10Y;
	static boolean showExtraControls = false;

	// Bitmaps
	static Bitmap loadingBitmap;
	static Bitmap skyBitmap;
	static Bitmap mapBitmap;
	static Bitmap overlayBitmap;
	static Bitmap trackBitmap;
	static Bitmap menuBarBitmap;
	static Bitmap buttonBackBitmap;
	static Bitmap buttonBackOnBitmap;
	static Bitmap buttonCircleBitmap;
	static Bitmap moreDetailedMapBitmap;
	static Bitmap lessDetailedMapBitmap;
	static Bitmap openMapFileBitmap;
	static Bitmap pageRightBitmap;
	static Bitmap pageLeftBitmap;
	static Bitmap settingsBitmap;
	static Bitmap quitBitmap;
	static Bitmap gpsBitmap;
	static Bitmap gpsTrackingBitmap;
	static Bitmap zoomInBitmap;
	static Bitmap zoomOutBitmap;
	static Bitmap courseUpBitmap;
	static Bitmap perspectiveViewBitmap;

	/**
	 * Writes raw resource n to its file unless the file is there: 1 world.map and 2 its image into
	 * mapsDir, 3 the portrait and 4 the landscape page layout.
	 */
	static void extractRawResource(InputStream in, int n) {
		// n counts from 1 and must be 1 to 4; any other value throws
		// ArrayIndexOutOfBoundsException, which is not caught. mapsDir and both par file paths
		// must be set beforehand, because the names are built from them at this point.
		String[] names = {mapsDir + "/world.map", mapsDir + "/world.png", portraitParFile, landscapeParFile};
		File file = new File(names[n - 1]);
		try {
			// An existing file is never overwritten, so changes made to it survive later starts.
			if (!file.exists()) {
				makeDirs(file.getParent());
				FileOutputStream out = new FileOutputStream(file);
				byte[] buffer = new byte[8192];
				// Copies in 8 KB blocks until read returns -1 at the end of the stream.
				for (int len; (len = in.read(buffer)) > 0; ) {
					out.write(buffer, 0, len);
				}
				out.close();
			}
			// The caller's stream is closed here whether or not a file was written.
			in.close();
		} catch (IOException e) {
			// Failures are printed, not thrown.
			e.printStackTrace();
		}
	}

	/**
	 * Returns comma field n of s, counted from 1 and trimmed, or def when there is no such field.
	 */
	static String getField(String s, int n, String def) {
		if (s == null) {
			return def;
		}
		// The limit -1 keeps empty fields, trailing ones too: for "a, b,,c", field 2 is "b", field
		// 3 is "", and field 5 gives def.
		String[] fields = s.split(",", -1);
		if (n < 1 || n > fields.length) {
			return def;
		}
		return fields[n - 1].trim();
	}

	/**
	 * Asks with text; OK runs the reset of the given mode, Cancel closes the dialog.
	 */
	static void runCommand(String text, int mode) {
		// The dialog is shown on the activity that owns MapContainerView.overlay;
		// ResetTripClickListener receives the mode and does the reset when OK is pressed.
		new AlertDialog.Builder(MapContainerView.overlay.getContext()).setMessage(text)
				.setPositiveButton("OK", new ResetTripClickListener(mode))
				.setNegativeButton("Cancel", new CancelClickListener2()).create().show();
	}

	static void onDialogConfirmed() {
		quit();
	}

	/**
	 * Saves the settings, stops the timers Main started and finishes the app.
	 */
	static void quit() {
		// Settings are saved before the activity finishes. The map loader is then cancelled, and
		// the null token removes every pending callback and message on uiHandler, so none of them
		// runs after finish.
		ConfigStore.saveSettings();
		ConfigStore.saveExtraSettings();
		if (Main.mapLoader != null) {
			Main.mapLoader.cancel();
		}
		Main.uiHandler.removeCallbacksAndMessages(null);
		((Activity) MapContainerView.overlay.getContext()).finish();
	}

	/**
	 * Renders the open map into trackBitmap, centred on mapX/mapY at the current scale and turned
	 * by mapAngle about its centre. Image maps are drawn from the engine's image, tile maps from
	 * the tile cache, which is filled in the background.
	 */
	static void refresh() {
		// Does nothing until trackBitmap exists; any part of the bitmap the map does not cover
		// stays light grey.
		Bitmap bitmap = trackBitmap;
		if (bitmap == null) {
			return;
		}
		bitmap.eraseColor(Color.LTGRAY);
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		// A quarter turn shows a region h wide and w high.
		int rw = mapAngle % 180 == 0 ? w : h;
		int rh = mapAngle % 180 == 0 ? h : w;
		// Tile maps: scales[zoom] divides map pixels into pixels of that zoom, and MapIndex is
		// asked to load the covering tiles before drawing the same region.
		if (mapType == 2) {
			int zoom = scaleIndex;
			double step = scales[zoom];
			// The region's left and top edges are in scaled pixels: mapX 1000, step 2 and rw 400
			// give left 500 - 200 = 300.
			int left = (int) (mapX / step) - rw / 2;
			int top = (int) (mapY / step) - rh / 2;
			MapIndex.loadTilesAsync(left, top, rw, rh, zoom, step);
			MapIndex.drawMapRegion(bitmap, left, top, w, h, zoom, step, mapAngle);
		} else if (mapType == 1 && cLib.image != null) {
			double scale = scales[scaleIndex];
			// Here the edges are in map pixels: w 400, h 300, mapAngle 90, scale 2 and mapX 1000
			// give rw 300 and left 1000 - 150 * 2 = 700, a source 600 map pixels wide. rw / 2 is
			// an integer division done before the multiply.
			int left = (int) (mapX - rw / 2 * scale);
			int top = (int) (mapY - rh / 2 * scale);
			Rect src = new Rect(left, top, (int) (left + rw * scale), (int) (top + rh * scale));
			Canvas canvas = new Canvas(bitmap);
			// The canvas turns about the bitmap's centre, so a destination of rw by rh centred
			// there (50, -50, 350, 350 in the example) fills the bitmap after a quarter turn.
			canvas.rotate(mapAngle, w / 2f, h / 2f);
			canvas.drawBitmap(cLib.image, src, new Rect((w - rw) / 2, (h - rh) / 2, (w + rw) / 2, (h + rh) / 2), null);
		}
	}

	static void updateZoom() {
		refresh();
	}

	static void onScaleChanged() {
		refresh();
	}

	static void onMapRedrawn() {
		refresh();
	}

	/**
	 * Screen x (mode 1) or y (mode 2) of a map pixel in the map view, turned with the map.
	 */
	static float mapToScreen(int x, int y, int mode) {
		// Takes the offset from the view's map centre, divides it by the scale and turns it by
		// mapAngle. Example: scale 2, mapX 100 and x 120 give dx 10; with mapAngle 90 and dy 0 the
		// point lands at (centerX, centerY + 10).
		double scale = scales[scaleIndex];
		double dx = (x - mapX) / scale, dy = (y - mapY) / scale;
		double cos = Math.cos(Math.toRadians(mapAngle)), sin = Math.sin(Math.toRadians(mapAngle));
		if (mode == 1) {
			return (float) (centerX + dx * cos - dy * sin);
		}
		return (float) (centerY + dx * sin + dy * cos);
	}

	/**
	 * Sets positionScreenX/Y from the cursor's map pixel: the offset that, times scale, added to
	 * mapX/mapY gives the cursor back.
	 */
	static void updateCursor(int x, int y, double scale) {
		// No rotation is applied, unlike mapToScreen: x 130, mapX 100 and scale 2 give
		// positionScreenX 15.
		positionScreenX = (float) ((x - mapX) / scale);
		positionScreenY = (float) ((y - mapY) / scale);
	}

	static boolean isScaled() {
		// The comparison is exact, so any zoomFactor but 1.0 counts as enlarged.
		return zoomFactor != 1;
	}

	static boolean hasPresetScale() {
		return presetIndex > 0;
	}

	/**
	 * Centres the map view on the overlay when the map is drawn enlarged.
	 */
	static void layoutOverlay(int bitmapWidth, int bitmapHeight, int width, int height) {
		// Integer centring: a 500-wide bitmap in a 400-wide overlay gets left -50, so 50 pixels
		// hang over each side.
		int left = (width - bitmapWidth) / 2;
		int top = (height - bitmapHeight) / 2;
		MapContainerView.mapView.layout(left, top, left + bitmapWidth, top + bitmapHeight);
	}

	/**
	 * A map file is valid when it exists and starts with the OziExplorer map header.
	 */
	static boolean isMapFileValid(String path) {
		try {
			// Only the first line is read; a missing or unreadable file gives false, not an
			// exception.
			BufferedReader reader = new BufferedReader(new FileReader(path));
			String line = reader.readLine();
			reader.close();
			return line != null && line.startsWith("OziExplorer Map Data File");
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Folder of the tile cache of the open tile map.
	 */
	static void setMapFile(String path) {
		// Only makes the folder and any missing parents; no path is recorded.
		makeDirs(path);
	}

	static String getTrackName() {
		// Built from dataDir and trackName on every call, so changing either one selects a new log
		// file.
		return dataDir + "/" + trackName + ".plt";
	}

	/**
	 * Height offset of the track log's datum, in metres; the logs are kept in WGS 84.
	 */
	static double getDatumOffset() {
		return 0;
	}

	static int textWidth(Paint paint, String text) {
		// measureText gives a float width, and the cast truncates it, so 12.7 becomes 12.
		return (int) paint.measureText(text);
	}

	static int measureText(Paint paint, String text) {
		return textWidth(paint, text);
	}

	static int textHeight(Paint paint, String text) {
		// Height of the tight bounds of these exact characters, so "a" is shorter than "Ag" at the
		// same text size.
		Rect bounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), bounds);
		return bounds.height();
	}

	static void recycleBitmap(Bitmap bitmap) {
		// Precondition: bitmap is not null; once recycled it must not be drawn again.
		bitmap.recycle();
	}

	static boolean fileExists(String path) {
		return new File(path).exists();
	}

	static void makeDirs(String path) {
		// A folder that cannot be made is not reported.
		new File(path).mkdirs();
	}

	static void deleteFile(String path) {
		new File(path).delete();
	}

	static long getFileStamp(String path) {
		// lastModified gives 0 for a missing file.
		return new File(path).lastModified();
	}

	static void setFileStamp(String path, long stamp) {
		new File(path).setLastModified(stamp);
	}
}
