package VelreLia.Main;

import VelreLia.Main.tiles.util.MapSource;
import VelreLia.Main.tiles.util.TileCache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Map file and its source management
 */
public final class MapIndex
{
	protected static MapSource mapSource;
	protected static TileCache tileCache = null;

	final static MapSource defaultSource = MapSource.MAPNIK;

	static String mapName = "", pathPrefix = "", tileSubfolder = "", urlTemplate = "";
	public static String tileExtension = "";
	static int minZoom = 1, maxZoom = 18, flags = 0;
	static int cacheSize = 30;
	static int tileSize = 256;
	static int mapWidthPx = 262114, mapHeightPx = 262114;
	/**
	 * 256 * 1024 * 256 = 67108864 px, which is 262144 tiles of 256 px.
	 */
	static int mapMaxX = 256 * 1024 * 256, mapMaxY = 256 * 1024 * 256;

	/**
	 * These are parallel arrays indexed by cache slot, all sized by cacheSize when the class
	 * loads.
	 */
	static Bitmap tileBitmaps[] = new Bitmap[cacheSize];
	static long tileTimes[] = new long[cacheSize];
	static long tileLastUse[] = new long[cacheSize];
	static int tileLevels[] = new int[cacheSize];

	public static String mapFilePath = "";

	protected int loadCount = 0, tileCount = 0;

	public int revision = 0;

	protected final List pendingTiles = new ArrayList();

	byte[] readBuffer = new byte[4096];

	/**
	 * Open and parse map file
	 */
	public static int loadMapHeader(String path) {
		String buf = new String();

		int i, line = 0;

		AppState.imageWidth = mapMaxX;
		AppState.imageHeight = mapMaxY;

		// The slots are cleared before the file is opened, so a failed open still leaves an empty
		// cache.
		for (i = 0; i < cacheSize; i++) {
			tileBitmaps[i] = null;
			tileLevels[i] = 0;
			tileTimes[i] = -1;
			tileLastUse[i] = 0;
		}

		// Only the fourth line is read, with fields 3 to 9 taken from it. If the file cannot be
		// opened or read, or a zoom is not a number, the trace is printed, the fields not yet read
		// keep their earlier values, the map path is still set and 2 is returned.
		try (FileInputStream mapFileInputStream = new FileInputStream(path)) {
			BufferedInputStream mapFileBufferedInputStream = new BufferedInputStream(mapFileInputStream);
			DataInputStream mapFileDataInputStream = new DataInputStream(mapFileBufferedInputStream);

			mapFileDataInputStream.readLine();
			mapFileDataInputStream.readLine();
			mapFileDataInputStream.readLine();
			buf = mapFileDataInputStream.readLine();

			mapName = AppState.getField(buf, 3, "");
			pathPrefix = AppState.getField(buf, 4, "");
			tileSubfolder = AppState.getField(buf, 5, "");
			urlTemplate = AppState.getField(buf, 6, "");
			tileExtension = AppState.getField(buf, 7, "png");
			minZoom = Integer.parseInt(AppState.getField(buf, 8, "1"));
			maxZoom = Integer.parseInt(AppState.getField(buf, 9, "18"));

			mapFileInputStream.close();
			mapFileBufferedInputStream.close();
			mapFileDataInputStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException | NumberFormatException e) {
			e.printStackTrace();
		}

		AppState.setMapFile(mapFilePath = AppState.storagePath + "/VelreLia/System Files/" + mapName);

		// For example, zooms 1 to 18 give 18.
		AppState.scaleCount = maxZoom - minZoom + 1;

		// Zoom table
		int dim = 512 * 1024;
		// Halving from 524288 gives 262144 at index 0, 1 at index 18 and 0 at index 19; scales
		// needs at least 20 entries.
		for (line = 0; line < 20;) {
			dim = dim >> 1;
			AppState.scales[line++] = dim;
		}

		mapSource = defaultSource;

		return 2;
	}

	/**
	 * Construct tile URL using URL template and parameters
	 */
	public static String buildTileUrl(int zoom, int tileX, int tileY) {
		String xStr = Integer.toString(tileX);
		String yStr = Integer.toString(tileY);
		String zoomStr = Integer.toString(zoom);

		String url = "";
		for (int i = 0; i < urlTemplate.length(); ++i) {
			char c = urlTemplate.charAt(i);
			if (c == 'X') url += xStr; else
			if (c == 'Y') url += yStr; else
			if (c == 'Z') url += zoomStr; else
			if (i > 1 && c == 'T') url += yStr + "." + tileExtension;
			else {
				url += c;
			}
		}

		return pathPrefix + url;
	}

	/**
	 * Starts a thread that loads the tiles of the region
	 */
	public static void loadTilesAsync(int left, int top, int width, int height, int zoom, double step) {
		TileLoaderThread t = new TileLoaderThread(top, height, left, width, step, zoom);
		t.start();
	}

	/**
	 * Called in main thread to create the tile cache with its redraw handler
	 */
	public static void initTileSource(Context context) {
		tileCache = new TileCache(context, new MapRedrawHandler());
	}

	/**
	 * Put together tiles to draw the map region
	 * 
	 *  rx, ry - top left pixel x and y
	 *  rw, rh - region width and height
	 */
	public static boolean drawMapRegion(Bitmap canvas, int rx, int ry, int rw, int rh, int zoom, double step, int angle) {
		int lW, lH;
		Bitmap lCanvas = null;
		Canvas canvasMap;
		Matrix matrix;

		// For a quarter turn, tiles are drawn into an off-screen bitmap with width and height
		// swapped, then rotated into canvas.
		if (angle == 90 || angle == 270) {
			lW = rh;
			lH = rw;
		} else {
			lW = rw;
			lH = rh;
		}

		if (angle != 0) {
			lCanvas = Bitmap.createBitmap(lW, lH, Bitmap.Config.RGB_565);
		}

		int y2 = ry + lH - 1;
		int x2 = rx + lW - 1;
		int tilesAcross = (int)(mapWidthPx / step + 0.5);
		int tilesDown = (int)(mapHeightPx / step + 0.5);
		int maxX = (int)(1.0 * mapMaxX / step);
		int maxY = (int)(1.0 * mapMaxY / step);

		// The region is clamped to the map's far edge; tiles outside the map are skipped in the
		// loop.
		if (x2 > maxX) x2 = maxX;
		if (y2 > maxY) y2 = maxY;

		// top tile number
		int tx1 = rx / tileSize;
		int ty1 = ry / tileSize;
		int tx2 = x2 / tileSize;
		int ty2 = y2 / tileSize;

		if (angle != 0) {
			if (lCanvas == null) {
				return false;
			}
			canvasMap = new Canvas(lCanvas);
		} else {
			if (canvas == null) {
				return false;
			}
			canvasMap = new Canvas(canvas);
		}

		for (int i = ty1; i <= ty2; i++) {
			for (int j = tx1; j <= tx2; j++) {
				if (x2 < 0 || y2 < 0 || j < 0 || i < 0 || j > tilesAcross - 1 || i > tilesDown - 1) continue;

				String tileName = buildTileUrl(zoom, j, i);
				Bitmap tileBitmap = tileCache.getTile(tileName, zoom, j, i);
				int left = tileSize * j - rx;
				int top = tileSize * i - ry;
				// A tile that fails to draw is printed and skipped; the other tiles are still
				// drawn.
				try {
					canvasMap.drawBitmap(tileBitmap, left, top, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// If we have rotation, we need to recalculate pixel array!
		if (angle != 0) {
			matrix = new Matrix();
			if (angle == 0) matrix.postRotate(0);
			if (angle == 90) matrix.postRotate(90);
			if (angle == 180) matrix.postRotate(180);
			if (angle == 270) matrix.postRotate(270);

			Bitmap drawBm = Bitmap.createBitmap(lCanvas, 0, 0, lW, lH, matrix, true);
			int[] pixels = new int[drawBm.getWidth() * drawBm.getHeight()];
			drawBm.getPixels(pixels, 0, drawBm.getWidth(), 0, 0, drawBm.getWidth(), drawBm.getHeight());
			// Copies canvas width times height pixels, so the rotated bitmap must match the canvas
			// size. Example: a 480x800 canvas at angle 90 draws an 800x480 region.
			canvas.setPixels(pixels, 0, canvas.getWidth(), 0, 0, canvas.getWidth(), canvas.getHeight());
		}
		return true;
	}
}
