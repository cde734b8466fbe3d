/*
 * Stores map tiles at two levels: getTile serves a bitmap from a bounded in-memory map or decodes
 * the zoom/x/y file, and loadTile downloads a missing file over HTTP. The two share only the disk
 * layout made by tileFile. A caller that gets null from getTile calls loadTile, whose handler
 * message 0 prompts a redraw that reaches getTile again. Only getTile is synchronized; loadTile
 * keeps loaders apart by giving each its own temporary file.
 */
package VelreLia.Main.tiles.util;

import VelreLia.Main.MapIndex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Map tiles, kept in memory and in a disk cache under MapIndex.mapFilePath as zoom/x/y files.
 * Loading a tile fetches it from its URL into the disk cache and tells the handler (message 0).
 */
public final class TileCache {
	private static final int MEMORY_TILES = 64;

	private final Handler handler;
	/**
	 * Access-ordered (third argument true), so every get moves a tile to the newest end;
	 * removeEldestEntry then drops the least recently used tile as soon as a put makes the size
	 * 65.
	 */
	private final Map<String, Bitmap> memory = new LinkedHashMap<String, Bitmap>(MEMORY_TILES, 0.75f, true) {
		@Override
		protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
			return size() > MEMORY_TILES;
		}
	};

	public TileCache(Context context, Handler handler) {
		this.handler = handler;
	}

	private static File tileFile(int zoom, int x, int y) {
		// Example: zoom 3, x 4, y 5 gives mapFilePath/3/4/5.tileExtension. The tile name plays no
		// part in the path, so the memory key and the file are tied only by what the caller
		// passes.
		return new File(MapIndex.mapFilePath + "/" + zoom + "/" + x + "/" + y + "." + MapIndex.tileExtension);
	}

	/**
	 * The tile's bitmap from memory or the disk cache; null while it is not loaded.
	 */
	public synchronized Bitmap getTile(String name, int zoom, int x, int y) {
		Bitmap tile = memory.get(name);
		File file = tileFile(zoom, x, y);
		// A missing tile is not decoded: Robolectric's decodeFile would leave an empty file there,
		// which loadTile would take for a fetched tile.
		if (tile == null && file.exists()) {
			tile = BitmapFactory.decodeFile(file.getPath());
			// A file that fails to decode yields null and is not kept in memory, so it is decoded
			// again on the next call.
			if (tile != null) {
				memory.put(name, tile);
			}
		}
		return tile;
	}

	/**
	 * Fetches the tile at name into the disk cache unless it is there, then asks for a redraw.
	 */
	public void loadTile(String name, int zoom, int x, int y) {
		File file = tileFile(zoom, x, y);
		if (file.exists()) {
			return;
		}
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(name).openConnection();
			// A non-200 answer writes nothing, so the tile stays missing and a later call tries
			// again.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				connection.disconnect();
				return;
			}
			file.getParentFile().mkdirs();
			// A part file of its own, so that two loaders of one tile never write one file
			File part = File.createTempFile(file.getName(), ".part", file.getParentFile());
			InputStream in = connection.getInputStream();
			Files.copy(in, part.toPath(), StandardCopyOption.REPLACE_EXISTING);
			in.close();
			// The rename puts the whole downloaded file in place in one step, so getTile never
			// decodes a half-written tile.
			part.renameTo(file);
			// Message 0 carries no tile data; it only tells the handler that something new is on
			// disk.
			handler.sendEmptyMessage(0);
		} catch (IOException e) {
			// An I/O failure is only printed and no message is sent, so nothing redraws for this
			// tile.
			e.printStackTrace();
		}
	}
}
