/*
 * Provides the app's map, page, sky, waypoint and track calls as static methods that share the
 * open map's state. OpenMapJ reads a .map file through Calibration.read and keeps the result in
 * map and mapPath; for image maps it also loads image or the OZF2 zoom table. From then on the
 * LatLon2x/xy2Lat family and the datum shifts all convert through that map. CreateMapIndexes
 * appends to the map index file, which mapsAt searches for the map-choice calls. LoadParameters
 * fills objects, which the page accessors read by object number and field. The waypoint, sun,
 * magnetic and track-log calls share only appPath and map.
 */
package VelreLia.Main;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.GeomagneticField;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The map, page, sky, waypoint and track engine. Static methods, named as the app calls them.
 * Maps are OziExplorer .map calibration files on a png, jpg, bmp or OZF2 image, or on a tile
 * server (Web Mercator pixels at zoom 18); lat/lon in the map's datum.
 */
public final class cLib {

	/**
	 * Mean earth radius in metres, used for the haversine distance.
	 */
	static final double EARTH_RADIUS = 6371000.0;
	/**
	 * 2^26 pixels: 256-pixel tiles times 2^18 tiles across, the width of the world at zoom 18.
	 */
	static final double TILE_WORLD = 1 << 26;

	/** The image of the open map, for png, jpg and bmp maps; OZF2 images are not decoded. */
	static Bitmap image;
	/**
	 * Starts as the identity calibration, x = longitude and y = latitude, so conversions run even
	 * before any map is opened.
	 */
	static Calibration map = new Calibration();
	static String mapPath = "";
	/**
	 * Stored zoom levels of an OZF2 image, in percent; null for other images and after CloseOZF.
	 */
	static float[] zoomLevels;
	/**
	 * Set by SdAppPath; the index and waypoint file paths are built under it.
	 */
	static String appPath = "";

	// ---- Start

	static void InitializeCPPcode() {
		// Resets the open map, its path, the page objects and the waypoints; appPath is kept.
		CloseOZF();
		map = new Calibration();
		mapPath = "";
		objects = new String[0][];
		waypoints.clear();
	}

	/**
	 * Keeps the app folder; 0 when it is there, 3 when it cannot be made.
	 */
	static int SdAppPath(String dir) {
		// appPath is kept even when the folder cannot be made; a folder that already exists gives
		// 0.
		appPath = dir;
		File folder = new File(dir);
		folder.mkdirs();
		return folder.isDirectory() ? 0 : 3;
	}

	/**
	 * The licence check. No key is made for it here: it refuses every entry.
	 */
	static boolean GetDatumsJ(String entry, String entry2, String deviceId, int mode, int check) {
		return false;
	}

	// ---- Maps

	/**
	 * A datum: its ellipsoid and the shift of its centre from WGS 84, in metres.
	 */
	static final class Datum {
		final String name;
		final double a, f, dx, dy, dz;

		Datum(String name, double a, double invF, double dx, double dy, double dz) {
			this.name = name;
			this.a = a;
			// Stored as flattening: invF 298.257223563 gives f of about 0.00335.
			this.f = 1 / invF;
			this.dx = dx;
			this.dy = dy;
			this.dz = dz;
		}
	}

	static final Datum WGS84 = new Datum("WGS 84", 6378137, 298.257223563, 0, 0, 0);
	/**
	 * Matched by name, ignoring case, against the datum line of .map and .wpt files; a name not in
	 * this list leaves WGS 84.
	 */
	static final Datum[] datums = {
			WGS84,
			new Datum("European 1950", 6378388, 297, -87, -98, -121),
			new Datum("NAD27 CONUS", 6378206.4, 294.9786982, -8, 160, 176),
			new Datum("Ord Srvy Grt Britn", 6377563.396, 299.3249646, 375, -111, 431),
			new Datum("Potsdam Rauenberg DHDN", 6377397.155, 299.1528128, 582, 105, 414),
			new Datum("Pulkovo 1942", 6378245, 298.3, 28, -130, -95),
			new Datum("Tokyo", 6377397.155, 299.1528128, -148, 507, 685)};

	/**
	 * Moves a point between a datum and WGS 84 (Molodensky, at height 0).
	 */
	static double[] shift(double lat, double lon, Datum datum, boolean toWgs84) {
		// WGS 84 needs no shift; the identity comparison works because WGS84 is the one instance
		// used for that datum.
		if (datum == WGS84) {
			return new double[] {lat, lon};
		}
		// One formula serves both directions. Toward WGS 84, the datum's ellipsoid is the source
		// and the shifts keep their sign; from WGS 84, WGS 84 is the source and every shift is
		// negated.
		double sign = toWgs84 ? 1 : -1;
		double a = toWgs84 ? datum.a : WGS84.a;
		double f = toWgs84 ? datum.f : WGS84.f;
		double da = sign * (WGS84.a - datum.a);
		double df = sign * (WGS84.f - datum.f);
		double dx = sign * datum.dx, dy = sign * datum.dy, dz = sign * datum.dz;
		double phi = Math.toRadians(lat), lam = Math.toRadians(lon);
		double sinPhi = Math.sin(phi), cosPhi = Math.cos(phi);
		double sinLam = Math.sin(lam), cosLam = Math.cos(lam);
		// e2 is the squared eccentricity, and rn and rm are the prime-vertical and meridian radii
		// of curvature at the point; the height term is left out, so results are for points on the
		// ellipsoid.
		double e2 = 2 * f - f * f;
		double b = a * (1 - f);
		double w = 1 - e2 * sinPhi * sinPhi;
		double rn = a / Math.sqrt(w);
		double rm = a * (1 - e2) / Math.pow(w, 1.5);
		double dPhi = (-dx * sinPhi * cosLam - dy * sinPhi * sinLam + dz * cosPhi
				+ da * rn * e2 * sinPhi * cosPhi / a + df * (rm * a / b + rn * b / a) * sinPhi * cosPhi) / rm;
		double dLam = (-dx * sinLam + dy * cosLam) / (rn * cosPhi);
		// The corrections come out in radians and are added in degrees.
		return new double[] {lat + Math.toDegrees(dPhi), lon + Math.toDegrees(dLam)};
	}

	/**
	 * The calibration of a map: pixel = affine(E, N), where E is the longitude and N the latitude,
	 * or the Mercator northing in degrees; tile maps use Web Mercator pixels at zoom 18.
	 */
	static final class Calibration {
		/**
		 * Tile maps skip the affine fit and use the fixed Web Mercator formulas in toPixel and
		 * toLatLon.
		 */
		boolean tiles = false;
		boolean mercator = false;
		Datum datum = WGS84;
		String image = "";
		int width = 0, height = 0;
		// x = a E + b N + c, y = d E + e N + f
		double a = 1, b = 0, c = 0, d = 0, e = 1, f = 0;

		double northing(double lat) {
			// Mercator northing in degrees, ln(tan(45° + lat/2)) converted from radians: 0 at the
			// equator and about 50.5 at latitude 45.
			return mercator ? Math.toDegrees(Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2))) : lat;
		}

		double[] toPixel(double lat, double lon) {
			if (tiles) {
				// ln(tan + sec) is the Mercator y in radians. Latitude 0 and longitude 0 give
				// (2^25, 2^25), the centre of the 2^26-pixel world.
				double y = Math.log(Math.tan(Math.toRadians(lat)) + 1 / Math.cos(Math.toRadians(lat)));
				return new double[] {(lon + 180) / 360 * TILE_WORLD, (1 - y / Math.PI) / 2 * TILE_WORLD};
			}
			double n = northing(lat);
			return new double[] {a * lon + b * n + c, d * lon + e * n + f};
		}

		double[] toLatLon(double x, double y) {
			if (tiles) {
				// Inverse Web Mercator: y 0 is the top edge, near latitude 85.05, and y 2^26 is
				// the bottom edge.
				double n = Math.PI * (1 - 2 * y / TILE_WORLD);
				return new double[] {Math.toDegrees(Math.atan(Math.sinh(n))), x / TILE_WORLD * 360 - 180};
			}
			// Solves the affine map backwards by Cramer's rule on its 2 by 2 linear part, which
			// gives longitude and northing.
			double det = a * e - b * d;
			double lon = (e * (x - c) - b * (y - f)) / det;
			double n = (a * (y - f) - d * (x - c)) / det;
			if (mercator) {
				// Turns the northing back into latitude, undoing northing().
				n = Math.toDegrees(2 * Math.atan(Math.exp(Math.toRadians(n))) - Math.PI / 2);
			}
			return new double[] {n, lon};
		}

		/**
		 * Reads a .map file; null when it is not one or its calibration cannot be used.
		 */
		static Calibration read(String path) {
			Calibration cal = new Calibration();
			List<double[]> points = new ArrayList<>();
			try {
				BufferedReader reader = new BufferedReader(new FileReader(path));
				List<String> lines = new ArrayList<>();
				for (String line; (line = reader.readLine()) != null; ) {
					lines.add(line);
				}
				reader.close();
				if (lines.size() < 5 || !lines.get(0).startsWith("OziExplorer Map Data File")) {
					return null;
				}
				String imageName = lines.get(2).trim().replace('\\', '/');
				// Only the image's file name is kept, after backslashes become slashes, and it is
				// looked for beside the .map file; "C:\maps\a.png" becomes a.png in the .map's
				// folder.
				cal.image = new File(path).getParent() + "/" + imageName.substring(imageName.lastIndexOf('/') + 1);
				cal.tiles = AppState.getField(lines.get(3), 6, "").length() > 0;
				String datumName = AppState.getField(lines.get(4), 1, "");
				// Every datum whose name matches is taken; an unknown name keeps the WGS 84
				// default.
				for (Datum datum : datums) {
					if (datum.name.equalsIgnoreCase(datumName)) {
						cal.datum = datum;
					}
				}
				String projection = "";
				for (String line : lines) {
					if (line.startsWith("Map Projection")) {
						projection = AppState.getField(line, 2, "");
					}
					if (line.startsWith("IWH")) {
						cal.width = Integer.parseInt(AppState.getField(line, 3, "0"));
						cal.height = Integer.parseInt(AppState.getField(line, 4, "0"));
					}
					// Only Point lines with both a pixel x (field 3) and latitude degrees (field
					// 7) count, so empty calibration slots are skipped.
					if (line.startsWith("Point") && AppState.getField(line, 3, "").length() > 0
							&& AppState.getField(line, 7, "").length() > 0) {
						// Degrees plus decimal minutes, negated for S and W: 52, 30.0, N gives
						// 52.5, and 4, 15.0, W gives -4.25.
						double lat = Double.parseDouble(AppState.getField(line, 7, "0"))
								+ Double.parseDouble(AppState.getField(line, 8, "0")) / 60;
						double lon = Double.parseDouble(AppState.getField(line, 10, "0"))
								+ Double.parseDouble(AppState.getField(line, 11, "0")) / 60;
						// Each point is stored as {pixel x, pixel y, lat, lon}.
						points.add(new double[] {Double.parseDouble(AppState.getField(line, 3, "0")),
								Double.parseDouble(AppState.getField(line, 4, "0")),
								AppState.getField(line, 9, "N").equals("S") ? -lat : lat,
								AppState.getField(line, 12, "E").equals("W") ? -lon : lon});
					}
				}
				// A tile map needs no points or projection check; its size is the whole zoom-18
				// world.
				if (cal.tiles) {
					cal.width = cal.height = (int) TILE_WORLD;
					return cal;
				}
				cal.mercator = projection.equals("Mercator");
				// Only the Mercator and Latitude/Longitude projections can be calibrated; any
				// other gives null.
				if (!cal.mercator && !projection.equals("Latitude/Longitude")) {
					return null;
				}
			} catch (IOException | RuntimeException e) {
				// A bad number or short line anywhere makes the whole file unreadable rather than
				// half read.
				return null;
			}
			// Too few points, or points that do not fix a unique plane, also give null.
			return cal.fit(points) ? cal : null;
		}

		/**
		 * Least-squares fit of the affine calibration. Two points give a north-up map: a third is
		 * made at the first's x and the second's y.
		 */
		boolean fit(List<double[]> points) {
			// Two points make a third corner from the first's x and the second's y, with the
			// second's latitude and the first's longitude, which holds only for a map aligned to
			// north. The list passed in is changed.
			if (points.size() == 2) {
				double[] p = points.get(0), q = points.get(1);
				points.add(new double[] {p[0], q[1], q[2], p[3]});
			}
			// Builds the least-squares normal equations: m sums row times row-transposed over the
			// points, with row = (E, N, 1), and vx and vy sum row times pixel x and pixel y.
			double[][] m = new double[3][3];
			double[] vx = new double[3], vy = new double[3];
			for (double[] p : points) {
				double[] row = {p[3], northing(p[2]), 1};
				for (int i = 0; i < 3; i++) {
					for (int j = 0; j < 3; j++) {
						m[i][j] += row[i] * row[j];
					}
					vx[i] += row[i] * p[0];
					vy[i] += row[i] * p[1];
				}
			}
			double det = det(m);
			// Fewer than three points, or a near-zero determinant (points on one line), cannot fix
			// the six coefficients.
			if (points.size() < 3 || Math.abs(det) < 1e-12) {
				return false;
			}
			double[] sx = new double[3], sy = new double[3];
			// Cramer's rule: replacing column k of m by vx or vy gives coefficient k, so k 0, 1
			// and 2 give the E, N and constant terms.
			for (int k = 0; k < 3; k++) {
				double[][] mx = {m[0].clone(), m[1].clone(), m[2].clone()};
				double[][] my = {m[0].clone(), m[1].clone(), m[2].clone()};
				for (int i = 0; i < 3; i++) {
					mx[i][k] = vx[i];
					my[i][k] = vy[i];
				}
				sx[k] = det(mx) / det;
				sy[k] = det(my) / det;
			}
			a = sx[0];
			b = sx[1];
			c = sx[2];
			d = sy[0];
			e = sy[1];
			f = sy[2];
			return true;
		}

		/**
		 * Cofactor expansion along the first row.
		 */
		static double det(double[][] m) {
			return m[0][0] * (m[1][1] * m[2][2] - m[1][2] * m[2][1]) - m[0][1] * (m[1][0] * m[2][2] - m[1][2] * m[2][0])
					+ m[0][2] * (m[1][0] * m[2][1] - m[1][1] * m[2][0]);
		}
	}

	/**
	 * Opens a .map file: 1 for an image map, 2 for a tile map, 0 when it cannot be read.
	 */
	static int OpenMapJ(String path) {
		Calibration cal = Calibration.read(path);
		if (cal == null) {
			return 0;
		}
		// image and zoomLevels are left as they were here; CloseOZF is what clears them.
		map = cal;
		mapPath = path;
		if (!cal.tiles) {
			readImage(cal);
		}
		AppState.hasMap = true;
		return cal.tiles ? 2 : 1;
	}

	/**
	 * Reads the map image: an OZF2 header gives its size and stored zoom levels, other images are
	 * decoded.
	 */
	private static void readImage(Calibration cal) {
		try {
			RandomAccessFile file = new RandomAccessFile(cal.image, "r");
			byte[] header = new byte[60];
			// readFully throws when the file has fewer than 60 bytes, which lands in the catch and
			// falls through to decoding.
			file.readFully(header);
			ByteBuffer buffer = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
			// The header is read little-endian: a first short of 0x7778 is taken as the OZF2 mark,
			// with width at byte 18, height at 22 and the level count at 58.
			if (buffer.getShort(0) == 0x7778) {
				cal.width = buffer.getInt(18);
				cal.height = buffer.getInt(22);
				// At most 24 levels are read; each follows the header as a little-endian float,
				// hence the byte reversal of readInt's big-endian value.
				zoomLevels = new float[Math.min(buffer.getShort(58), 24)];
				for (int i = 0; i < zoomLevels.length; i++) {
					zoomLevels[i] = Float.intBitsToFloat(Integer.reverseBytes(file.readInt()));
				}
				file.close();
				// OZF2 images are not decoded, so image is not set.
				return;
			}
			file.close();
		} catch (IOException e) {
			// short or missing image: no OZF2 header
		}
		// Anything without the OZF2 mark is decoded; decodeFile gives null for a missing or
		// unsupported file, which leaves image null.
		image = BitmapFactory.decodeFile(cal.image);
		// The IWH size from the .map wins; the decoded size is used only when the .map gave none.
		if (image != null && cal.width == 0) {
			cal.width = image.getWidth();
			cal.height = image.getHeight();
		}
	}

	static void CloseOZF() {
		// Also marks that no map is open, which mmCheck4NewMap reads.
		image = null;
		zoomLevels = null;
		AppState.hasMap = false;
	}

	static int GetImageWidth() {
		return map.width;
	}

	static int GetImageHeight() {
		return map.height;
	}

	/**
	 * Element 0 is the number of stored zoom levels less one, then the levels in percent; -1 when
	 * the image stores none.
	 */
	static void OzfGetScales(FloatBuffer buffer) {
		// The buffer must hold zoomLevels.length + 1 floats; absolute puts leave its position
		// unchanged. Levels 100, 50 and 25 are written as 2, 100, 50, 25.
		if (zoomLevels == null) {
			buffer.put(0, -1);
			return;
		}
		buffer.put(0, zoomLevels.length - 1);
		for (int i = 0; i < zoomLevels.length; i++) {
			buffer.put(i + 1, zoomLevels[i]);
		}
	}

	static int LatLon2x(double lat, double lon) {
		// lat and lon are in the map's datum; the pixel is rounded to the nearest whole one.
		return (int) Math.round(map.toPixel(lat, lon)[0]);
	}

	static int LatLon2y(double lat, double lon) {
		return (int) Math.round(map.toPixel(lat, lon)[1]);
	}

	static double xy2Lat(double x, double y) {
		return map.toLatLon(x, y)[0];
	}

	static double xy2Lon(double x, double y) {
		return map.toLatLon(x, y)[1];
	}

	static double latWGS842Map(double lat, double lon) {
		// The datum is the open map's, so these four calls depend on the last OpenMapJ.
		return shift(lat, lon, map.datum, false)[0];
	}

	static double lonWGS842Map(double lat, double lon) {
		return shift(lat, lon, map.datum, false)[1];
	}

	static double latMap2WGS84(double lat, double lon) {
		return shift(lat, lon, map.datum, true)[0];
	}

	static double lonMap2WGS84(double lat, double lon) {
		return shift(lat, lon, map.datum, true)[1];
	}

	/**
	 * Bearing of map-up at a pixel, less the rotation the map is shown with.
	 */
	static double GetMapVerticleAngle(double x, double y, int mode, int rotation) {
		// Map-up is found by converting the pixel and the one 100 pixels above it to lat/lon and
		// taking the bearing between them.
		double bearing = CircleBearing(xy2Lat(x, y), xy2Lon(x, y), xy2Lat(x, y - 100), xy2Lon(x, y - 100)) - rotation;
		// Normalised into 0 to 360: a bearing of 2 with rotation 10 gives 352.
		return ((bearing % 360) + 360) % 360;
	}

	// ---- Geometry

	static double CircleDistanceMeters(double lat1, double lon1, double lat2, double lon2) {
		// Haversine on a sphere of EARTH_RADIUS; min(1, ...) stops rounding from pushing asin out
		// of its domain for nearly opposite points. One degree of latitude comes to about 111,195
		// m.
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	/**
	 * Initial great-circle bearing from the first point to the second, in degrees clockwise from
	 * north: due east along the equator gives 90.
	 */
	static double CircleBearing(double lat1, double lon1, double lat2, double lon2) {
		double phi1 = Math.toRadians(lat1), phi2 = Math.toRadians(lat2);
		double dLon = Math.toRadians(lon2 - lon1);
		double bearing = Math.toDegrees(Math.atan2(Math.sin(dLon) * Math.cos(phi2),
				Math.cos(phi1) * Math.sin(phi2) - Math.sin(phi1) * Math.cos(phi2) * Math.cos(dLon)));
		// atan2 gives -180 to 180; adding 360 before the modulo turns -90 into 270.
		return (bearing + 360) % 360;
	}

	// ---- Map index: one line a map, "metres per pixel,min lat,min lon,max lat,max lon,path"

	static String indexFile() {
		// The index lives in System Files under appPath, so SdAppPath must have run first.
		return appPath + "/System Files/map.idx1";
	}

	/**
	 * Adds an image map's WGS 84 bounds and metres per pixel to the index.
	 */
	static void CreateMapIndexes(String path) {
		Calibration cal = Calibration.read(path);
		// Tile maps, unreadable files and maps of unknown size are left out of the index.
		if (cal == null || cal.tiles || cal.width == 0) {
			return;
		}
		double minLat = 90, minLon = 180, maxLat = -90, maxLon = -180;
		// Corners 0 to 3 become pixels (0,0), (w,0), (0,h) and (w,h) through corner % 2 and corner
		// / 2; the minimum and maximum of their WGS 84 lat/lon give the box, so a turned map gets
		// its enclosing box.
		for (int corner = 0; corner < 4; corner++) {
			double[] mapLatLon = cal.toLatLon(corner % 2 * cal.width, corner / 2 * cal.height);
			double[] wgs = shift(mapLatLon[0], mapLatLon[1], cal.datum, true);
			minLat = Math.min(minLat, wgs[0]);
			maxLat = Math.max(maxLat, wgs[0]);
			minLon = Math.min(minLon, wgs[1]);
			maxLon = Math.max(maxLon, wgs[1]);
		}
		// Metres per pixel is the distance from the centre pixel to its right-hand neighbour.
		double[] centre = cal.toLatLon(cal.width / 2.0, cal.height / 2.0);
		double[] next = cal.toLatLon(cal.width / 2.0 + 1, cal.height / 2.0);
		double mpp = CircleDistanceMeters(centre[0], centre[1], next[0], next[1]);
		try {
			// Opened for appending, so a map indexed twice gets two lines.
			FileWriter writer = new FileWriter(indexFile(), true);
			// Locale.US keeps the decimal point a dot whatever the device's locale, which the
			// comma-separated fields need.
			writer.write(String.format(Locale.US, "%f,%f,%f,%f,%f,%s%n", mpp, minLat, minLon, maxLat, maxLon, path));
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Index entries whose bounds hold the WGS 84 point, as {metres per pixel, path}.
	 */
	private static List<String[]> mapsAt(double lat, double lon) {
		List<String[]> found = new ArrayList<>();
		try {
			BufferedReader reader = new BufferedReader(new FileReader(indexFile()));
			for (String line; (line = reader.readLine()) != null; ) {
				// The limit 6 keeps any commas inside the path in the last field.
				String[] f = line.split(",", 6);
				// The bounds are inclusive on every side.
				if (lat >= Double.parseDouble(f[1]) && lon >= Double.parseDouble(f[2])
						&& lat <= Double.parseDouble(f[3]) && lon <= Double.parseDouble(f[4])) {
					found.add(new String[] {f[0], f[5]});
				}
			}
			reader.close();
		} catch (IOException e) {
			// no index yet
		}
		return found;
	}

	/**
	 * Names an indexed map covering the point when the open map does not; "" otherwise.
	 */
	static String mmCheck4NewMap(double lat, double lon) {
		// The WGS 84 point is shifted into the open map's datum and turned into pixels; if a map
		// is open and the point lands inside its image, no change is offered.
		double[] p = map.toPixel(latWGS842Map(lat, lon), lonWGS842Map(lat, lon));
		if (AppState.hasMap && p[0] >= 0 && p[1] >= 0 && p[0] < map.width && p[1] < map.height) {
			return "";
		}
		List<String[]> found = mapsAt(lat, lon);
		// Otherwise the first covering entry in index order is named, whatever its detail.
		return found.isEmpty() ? "" : found.get(0)[1];
	}

	/**
	 * Names the most detailed indexed map covering the point; "" when none does.
	 */
	static String mmCheck4BestMap(double lat, double lon) {
		String best = "";
		double bestMpp = Double.MAX_VALUE;
		for (String[] entry : mapsAt(lat, lon)) {
			// Strictly less, so among entries with equal metres per pixel the earliest wins.
			if (Double.parseDouble(entry[0]) < bestMpp) {
				bestMpp = Double.parseDouble(entry[0]);
				best = entry[1];
			}
		}
		return best;
	}

	/**
	 * Names the next more (4) or less (5) detailed indexed map covering the point; "" when none.
	 */
	static String SearchMaps(int direction, double lat, double lon) {
		List<String[]> found = mapsAt(lat, lon);
		// current stays -1 when the open map is not among the covering entries.
		double current = -1;
		for (String[] entry : found) {
			if (entry[1].equals(mapPath)) {
				current = Double.parseDouble(entry[0]);
			}
		}
		String next = "";
		// For 4 this finds the largest metres per pixel below the current one, for 5 the smallest
		// above it: with entries 10, 5 and 2 m and the open map at 5, it gives 2 for 4 and 10 for
		// 5. With current -1, 4 finds nothing and 5 names the most detailed entry.
		double nextMpp = direction == 4 ? -1 : Double.MAX_VALUE;
		for (String[] entry : found) {
			double mpp = Double.parseDouble(entry[0]);
			if (direction == 4 ? mpp < current && mpp > nextMpp : mpp > current && mpp < nextMpp) {
				nextMpp = mpp;
				next = entry[1];
			}
		}
		return next;
	}

	// ---- Pages. A .par1 file: a title line, "design width,design height", then one object a
	// line with the fields below, comma separated; colours are hex ARGB. # starts a comment.

	static final int PAGE = 0, TYPE = 1, CODE = 2, X = 3, Y = 4, W = 5, H = 6, BW = 7, TITLE = 8, TITLE_FONT = 9,
			TITLE_BACK = 10, TITLE_FORE = 11, TITLE_BACK_STYLE = 12, PAR_BACK = 13, PAR_FORE = 14,
			PAR_BACK_STYLE = 15, PAR_FONT = 16, BORDER_COLOR = 17, BORDER_RADIUS = 18, BUTTON_STYLE = 19,
			GLYPH_STYLE = 20, GLYPH = 21, JUSTIFY = 22, UNIT = 23, DECIMALS = 24, ON_MAP = 25, MAP_NUMBER = 26;
	/**
	 * One array of trimmed fields per object, in file order; the object number the accessors take
	 * is the index into this array.
	 */
	static String[][] objects = new String[0][];
	static int designW = 0, designH = 0, maxPages = 0;

	/**
	 * Loads a page layout and returns its object count. The layout is read from a copy in
	 * baseDir, which is made again when update is set.
	 */
	static int LoadParameters(String par1File, String baseDir, boolean update) {
		// The working copy is always objects.par1 in baseDir, whichever layout is given, so
		// loading another layout without update reads the old copy.
		File copy = new File(baseDir, "objects.par1");
		List<String[]> list = new ArrayList<>();
		// Cleared first, so a failed load leaves zero sizes and keeps only the objects read before
		// the error.
		designW = designH = maxPages = 0;
		try {
			if (update || !copy.exists()) {
				Files.copy(new File(par1File).toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			List<String> lines = Files.readAllLines(copy.toPath());
			designW = Integer.parseInt(AppState.getField(lines.get(1), 1, "0"));
			designH = Integer.parseInt(AppState.getField(lines.get(1), 2, "0"));
			for (String line : lines.subList(2, lines.size())) {
				// Blank lines and lines starting with # are skipped; a # after leading spaces does
				// not start a comment.
				if (line.trim().length() > 0 && !line.startsWith("#")) {
					// The limit -1 keeps trailing empty fields, so every line keeps its field
					// positions.
					String[] fields = line.split(",", -1);
					for (int i = 0; i < fields.length; i++) {
						fields[i] = fields[i].trim();
					}
					list.add(fields);
					// maxPages is the highest page number used, not a count: pages 1 and 3 give 3.
					maxPages = Math.max(maxPages, Integer.parseInt(fields[PAGE]));
				}
			}
		} catch (IOException | RuntimeException e) {
			// Errors are printed and loading stops at the bad line; objects read before it are
			// kept.
			e.printStackTrace();
		}
		objects = list.toArray(new String[0][]);
		return objects.length;
	}

	private static int number(int obj, int field) {
		// Parses on every call; a field that is not a number throws NumberFormatException to the
		// caller.
		return Integer.parseInt(objects[obj][field]);
	}

	private static long colour(int obj, int field) {
		// Hex ARGB parsed as a long, so FF000000 stays positive as 4278190080.
		return Long.parseLong(objects[obj][field], 16);
	}

	static int MaxPages() {
		return maxPages;
	}

	static int DesignW() {
		return designW;
	}

	static int DesignH() {
		return designH;
	}

	static int PageHasMap(int page) {
		for (int i = 0; i < objects.length; i++) {
			if (PageNo(i) == page && Type(i).equals("map")) {
				return 1;
			}
		}
		return 0;
	}

	/**
	 * The object accessors index objects[obj] directly: obj must be below the count LoadParameters
	 * returned, and a line with fewer fields than the one asked for throws
	 * ArrayIndexOutOfBoundsException.
	 */
	static int PageNo(int obj) {
		return number(obj, PAGE);
	}

	static String Type(int obj) {
		return objects[obj][TYPE];
	}

	static String Code(int obj) {
		return objects[obj][CODE];
	}

	static int x(int obj) {
		return number(obj, X);
	}

	static int y(int obj) {
		return number(obj, Y);
	}

	static int w(int obj) {
		return number(obj, W);
	}

	static int h(int obj) {
		return number(obj, H);
	}

	static int bw(int obj) {
		return number(obj, BW);
	}

	static String TitleText(int obj) {
		return objects[obj][TITLE];
	}

	static int TitleFontSize(int obj) {
		return number(obj, TITLE_FONT);
	}

	static long TitleBackColor(int obj) {
		return colour(obj, TITLE_BACK);
	}

	static long TitleForeColor(int obj) {
		return colour(obj, TITLE_FORE);
	}

	static int TitleBackStyle(int obj) {
		return number(obj, TITLE_BACK_STYLE);
	}

	static long ParBackColor(int obj) {
		return colour(obj, PAR_BACK);
	}

	static long ParForeColor(int obj) {
		return colour(obj, PAR_FORE);
	}

	static int ParBackStyle(int obj) {
		return number(obj, PAR_BACK_STYLE);
	}

	static int ParFontSize(int obj) {
		return number(obj, PAR_FONT);
	}

	static long BorderColor(int obj) {
		return colour(obj, BORDER_COLOR);
	}

	static int BorderRadius(int obj) {
		return number(obj, BORDER_RADIUS);
	}

	static int ButtonStyle(int obj) {
		return number(obj, BUTTON_STYLE);
	}

	static int GlyphStyle(int obj) {
		return number(obj, GLYPH_STYLE);
	}

	static String StdGlyphCode(int obj) {
		return objects[obj][GLYPH];
	}

	static String Justification(int obj) {
		return objects[obj][JUSTIFY];
	}

	static String Unit1(int obj) {
		return objects[obj][UNIT];
	}

	static String Decimals(int obj) {
		return objects[obj][DECIMALS];
	}

	static int OnMap(int obj) {
		return number(obj, ON_MAP);
	}

	static int MapNumber(int obj) {
		return number(obj, MAP_NUMBER);
	}

	// ---- Sky and time

	static String getSunRise(int year, int month, int day, double lat, double lon, int kind) {
		return sunTime(true, year, month, day, lat, lon, kind);
	}

	static String getSunSet(int year, int month, int day, double lat, double lon, int kind) {
		return sunTime(false, year, month, day, lat, lon, kind);
	}

	/**
	 * Sunrise or sunset (kind 0), or the start or end of civil (1), nautical (2) or astronomical
	 * (3) twilight, in UTC, as "status,yyyy,mm,dd,hh,mm,ss". Status 1: the sun stays above that
	 * height all day, -1: below it all day.
	 */
	static String sunTime(boolean rise, int year, int month, int day, double lat, double lon, int kind) {
		// Zenith angle for the kind: 90.833 for sunrise and sunset, then 96, 102 and 108 for
		// civil, nautical and astronomical twilight; kind must be 0 to 3.
		double zenith = new double[] {90.833, 96, 102, 108}[kind];
		int n = LocalDate.of(year, month, day).getDayOfYear();
		// Approximate time as the day of the year plus a fraction: the guess is 6 h local time for
		// rise and 18 h for set, moved to UT by longitude at 15 degrees an hour.
		double t = n + ((rise ? 6 : 18) - lon / 15) / 24;
		// m is the sun's mean anomaly and l its true longitude, both in degrees.
		double m = 0.9856 * t - 3.289;
		double l = (m + 1.916 * sin(m) + 0.020 * sin(2 * m) + 282.634 + 360) % 360;
		double ra = (Math.toDegrees(Math.atan(0.91764 * Math.tan(Math.toRadians(l)))) + 360) % 360;
		// Puts the right ascension into the same quadrant as l, then converts degrees to hours.
		ra = (ra + Math.floor(l / 90) * 90 - Math.floor(ra / 90) * 90) / 15;
		double sinDec = 0.39782 * sin(l);
		double cosDec = Math.cos(Math.asin(sinDec));
		// Cosine of the local hour angle; outside -1 to 1 the sun never reaches this zenith that
		// day.
		double cosH = (Math.cos(Math.toRadians(zenith)) - sinDec * sin(lat)) / (cosDec * Math.cos(Math.toRadians(lat)));
		if (cosH > 1 || cosH < -1) {
			// cosH below -1 gives status 1 and above 1 gives -1, with the time fields set to 0.
			return (cosH < -1 ? 1 : -1) + "," + year + "," + month + "," + day + ",0,0,0";
		}
		double hours = Math.toDegrees(Math.acos(cosH)) / 15;
		// For rise the hour angle is 24 h minus H; the result is local mean time shifted to UT,
		// and + 48 then % 24 wraps it into 0 to 24.
		double ut = ((rise ? 24 - hours : hours) + ra - 0.06571 * t - 6.622 - lon / 15 + 48) % 24;
		// ofSecondOfDay accepts 0 to 86399, and the truncated seconds stay in that range because
		// ut is below 24.
		LocalTime time = LocalTime.ofSecondOfDay((long) (ut * 3600));
		return "0," + year + "," + month + "," + day + "," + time.getHour() + "," + time.getMinute() + "," + time.getSecond();
	}

	private static double sin(double degrees) {
		return Math.sin(Math.toRadians(degrees));
	}

	/**
	 * Magnetic variation in degrees, east positive; -777 when it cannot be had.
	 */
	static double getMagVar(int year, int month, int day, double lat, double lon) {
		try {
			// Taken at midnight UTC of the day and at sea level; an invalid date throws
			// DateTimeException, a RuntimeException, which gives -777.
			long time = LocalDate.of(year, month, day).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
			return new GeomagneticField((float) lat, (float) lon, 0, time).getDeclination();
		} catch (RuntimeException e) {
			return -777;
		}
	}

	// ---- Waypoints, in WGS 84

	static final class Waypoint {
		final String name;
		final double lat, lon;

		Waypoint(String name, double lat, double lon) {
			this.name = name;
			this.lat = lat;
			this.lon = lon;
		}
	}

	/**
	 * Shared list, replaced whole by wpImportWpFile and wpLoadBinaryWaypoints and read by
	 * MarkerLayer.
	 */
	static final List<Waypoint> waypoints = new ArrayList<>();

	static File waypointFile() {
		return new File(appPath + "/System Files/Waypoints.bin");
	}

	/**
	 * Reads an OziExplorer .wpt file, keeps its points and saves them for the next start.
	 */
	static void wpImportWpFile(String path) {
		List<Waypoint> read = new ArrayList<>();
		try {
			List<String> lines = Files.readAllLines(new File(path).toPath(), StandardCharsets.ISO_8859_1);
			Datum datum = WGS84;
			for (Datum d : datums) {
				if (d.name.equalsIgnoreCase(lines.get(1).trim())) {
					datum = d;
				}
			}
			for (String line : lines.subList(4, lines.size())) {
				// A line with no field 4, the longitude, is skipped.
				if (AppState.getField(line, 4, "").length() > 0) {
					// Each point is shifted from the file's datum to WGS 84 before it is kept.
					double[] wgs = shift(Double.parseDouble(AppState.getField(line, 3, "0")),
							Double.parseDouble(AppState.getField(line, 4, "0")), datum, true);
					read.add(new Waypoint(AppState.getField(line, 2, ""), wgs[0], wgs[1]));
				}
			}
			File file = waypointFile();
			file.getParentFile().mkdirs();
			// The binary file holds a count, then for each point its name as modified UTF-8 and
			// lat and lon as doubles; wpLoadBinaryWaypoints reads them back in that order.
			DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
			out.writeInt(read.size());
			for (Waypoint wp : read) {
				out.writeUTF(wp.name);
				out.writeDouble(wp.lat);
				out.writeDouble(wp.lon);
			}
			out.close();
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
			return;
		}
		// The list in memory is replaced only after the file is written, so any failure leaves the
		// old waypoints in place.
		waypoints.clear();
		waypoints.addAll(read);
	}

	static void wpLoadBinaryWaypoints() {
		waypoints.clear();
		try {
			DataInputStream in = new DataInputStream(new FileInputStream(waypointFile()));
			// A file cut short throws EOFException, an IOException, which keeps the points read
			// before it.
			for (int n = in.readInt(); n > 0; n--) {
				waypoints.add(new Waypoint(in.readUTF(), in.readDouble(), in.readDouble()));
			}
			in.close();
		} catch (IOException e) {
			// none saved yet
		}
	}

	// ---- Track

	/**
	 * Appends a point to an OziExplorer .plt track log, writing its header first when the file is
	 * new. Altitude goes in feet, the time as days since 30 December 1899.
	 */
	static void trLogTrack2File(double lat, double lon, double speed, double altitude, String file, String name,
			int unitMode, int flags, double offset, String year, String month, String day, String dow) {
		try {
			// The header is written only for a new file; an existing log is appended to.
			boolean isNew = !new File(file).exists();
			FileWriter writer = new FileWriter(file, true);
			if (isNew) {
				writer.write("OziExplorer Track Point File Version 2.1\r\nWGS 84\r\nAltitude is in Feet\r\nReserved 3\r\n");
				writer.write("0,2,255," + name + ",0,0,2,8421376\r\n0\r\n");
			}
			// The date comes from the arguments, but the time of day is the current UTC time.
			LocalDate date = LocalDate.of(Integer.parseInt(year), Integer.parseInt(month), Integer.parseInt(day));
			LocalTime time = LocalTime.now(ZoneOffset.UTC);
			// Days since 30 December 1899 plus the fraction of the day: 1 January 1900 at 12:00
			// gives 2.5.
			double days = date.toEpochDay() - LocalDate.of(1899, 12, 30).toEpochDay() + time.toSecondOfDay() / 86400.0;
			// Altitude plus offset is converted from metres to feet by 3.2808399; the date is
			// written day-month-year as given.
			writer.write(String.format(Locale.US, "%11.6f,%11.6f,0,%7.1f,%.7f,%s-%s-%s,%s\r\n", lat, lon,
					(altitude + offset) * 3.2808399, days, day, month, year, time.withNano(0)));
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Turns the stored track (a: latitudes, b: longitudes in the map's datum, oldest first, slot
	 * 1000 the live position) into screen line segments, four floats each, and returns the number
	 * of floats written.
	 */
	static int trGetMemTrack(double[] a, double[] b, float[] pts, int width, int height, int mapX, int mapY,
			double scale, int rotation, double zoom, boolean scaled) {
		// The centre is half the view's size, multiplied by zoom when scaled is set: width 400
		// with zoom 2 gives cx 400.
		double cx = width / 2.0 * (scaled ? zoom : 1);
		double cy = height / 2.0 * (scaled ? zoom : 1);
		double cos = Math.cos(Math.toRadians(rotation)), sin = Math.sin(Math.toRadians(rotation));
		int n = 0;
		float lastX = 0, lastY = 0;
		boolean first = true;
		for (int i = 0; i < a.length; i++) {
			// Slots whose lat and lon add up to 0, such as unused zero slots, are skipped, and the
			// next segment joins the kept points on either side of the gap.
			if (a[i] + b[i] == 0) {
				continue;
			}
			// Same offset, scale and turn as AppState.mapToScreen, but with the centre and
			// rotation passed in.
			double dx = (LatLon2x(a[i], b[i]) - mapX) / scale;
			double dy = (LatLon2y(a[i], b[i]) - mapY) / scale;
			float x = (float) (cx + dx * cos - dy * sin);
			float y = (float) (cy + dx * sin + dy * cos);
			// The first kept point starts the line without a segment; a segment that would
			// overflow pts is dropped, so n never exceeds pts.length.
			if (!first && n + 4 <= pts.length) {
				pts[n++] = lastX;
				pts[n++] = lastY;
				pts[n++] = x;
				pts[n++] = y;
			}
			first = false;
			lastX = x;
			lastY = y;
		}
		// The count is in floats, four per segment: three kept points give 8.
		return n;
	}
}
