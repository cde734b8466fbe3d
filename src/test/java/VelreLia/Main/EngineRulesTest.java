/*
 * Tests the map engine and the formatting rules directly, without starting the activity. Each test
 * works in its own folder under target/test-storage. Before every test, appFolder makes that
 * folder the engine's app path and deletes the old map index, so searches see only the maps that
 * test indexes. map writes a 720 by 360 calibration file through AppTest.writeMap, with each point
 * given as x, y, lat, lon. The tests cover field parsing, calibration, datum shifts, zoom levels,
 * map searches, layout loading, unit formatting, track output and waypoint import.
 */
package VelreLia.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EngineRulesTest {
	/**
	 * The path is made absolute, so every path passed to cLib and compared in the asserts is
	 * absolute.
	 */
	File dir = new File("target/test-storage/EngineRulesTest").getAbsoluteFile();

	@Before
	public void appFolder() {
		dir.mkdirs();
		new File(dir, "System Files/map.idx1").delete();
		// SdAppPath returns 0 here. System Files is then made under the new path, as the place
		// that holds map.idx1.
		assertEquals(0, cLib.SdAppPath(dir.getPath()));
		new File(dir, "System Files").mkdirs();
	}

	File map(String name, String datum, String projection, double[]... points) throws Exception {
		return AppTest.writeMap(new File(dir, name + ".map"), "none.png", datum, projection, 720, 360, points);
	}

	@Test
	public void fieldsCountFromOneAndAreTrimmed() {
		// Fields count from 1 and are trimmed of spaces. An empty field stays empty, while a field
		// past the end or a null line gives the default.
		assertEquals("b", AppState.getField("a, b ,c", 2, "x"));
		assertEquals("", AppState.getField("a,,c", 2, "x"));
		assertEquals("x", AppState.getField("a,b", 3, "x"));
		assertEquals("x", AppState.getField(null, 1, "x"));
	}

	@Test
	public void calibrationNeedsTwoPointsAndAKnownProjection() throws Exception {
		File two = map("two", "WGS 84", "Latitude/Longitude", new double[] {100, 50, 10, 20}, new double[] {300, 250, 8, 24});
		// The two points are (100, 50) at 10 N 20 E and (300, 250) at 8 N 24 E. The point 9 N 22 E
		// lies halfway between them, so it maps to x 200, y 150.
		assertEquals(1, cLib.OpenMapJ(two.getPath()));
		assertEquals(200, cLib.LatLon2x(9, 22));
		assertEquals(150, cLib.LatLon2y(9, 22));
		// A refused map returns 0: one point, the UTM projection, or three points on one line.
		// Each refusal keeps the last calibration, so 9 N 22 E still gives x 200.
		assertEquals(0, cLib.OpenMapJ(map("one", "WGS 84", "Latitude/Longitude", new double[] {0, 0, 1, 1}).getPath()));
		assertEquals(0, cLib.OpenMapJ(map("utm", "WGS 84", "(UTM) Universal Transverse Mercator",
				new double[] {0, 0, 1, 1}, new double[] {9, 9, 0, 2}).getPath()));
		assertEquals(0, cLib.OpenMapJ(map("line", "WGS 84", "Latitude/Longitude", new double[] {0, 0, 0, 0},
				new double[] {10, 10, 1, 1}, new double[] {20, 20, 2, 2}).getPath()));
		assertEquals(200, cLib.LatLon2x(9, 22));
	}

	@Test
	public void datumShiftsGoBothWaysAndAnUnknownDatumIsWgs84() throws Exception {
		for (cLib.Datum datum : cLib.datums) {
			// Each datum, shifted to WGS 84 and back, must land within 1e-5 degree of 52 N 1 W.
			double[] wgs = cLib.shift(52, -1, datum, true);
			double[] back = cLib.shift(wgs[0], wgs[1], datum, false);
			assertEquals(52, back[0], 1e-5);
			assertEquals(-1, back[1], 1e-5);
		}
		cLib.OpenMapJ(map("unknown", "Somewhere 1900", "Latitude/Longitude", new double[] {0, 0, 1, 1},
				new double[] {9, 9, 0, 2}).getPath());
		// The unknown datum is taken as WGS 84, so the map latitude is exactly 52. One degree of
		// latitude comes out as 111195 m, to within a metre, and due east along the equator is
		// bearing 90.
		assertEquals(52, cLib.latWGS842Map(52, -1), 0);
		assertEquals(111195, cLib.CircleDistanceMeters(10, 5, 11, 5), 1);
		assertEquals(90, cLib.CircleBearing(0, 0, 0, 1), 1e-9);
	}

	@Test
	public void plainImagesStoreNoZoomLevels() throws Exception {
		// OzfGetScales fills a direct FloatBuffer in native order. For a plain image, the first
		// value it writes is -1.
		FloatBuffer scales = ByteBuffer.allocateDirect(100).order(ByteOrder.nativeOrder()).asFloatBuffer();
		cLib.OpenMapJ(map("plain", "WGS 84", "Latitude/Longitude", new double[] {0, 0, 1, 1}, new double[] {9, 9, 0, 2}).getPath());
		cLib.OzfGetScales(scales);
		assertEquals(-1, scales.get(0), 0);
	}

	@Test
	public void mapSearchesSayNothingWhenNoMapFits() throws Exception {
		// big spans 60 to 40 N and 0 to 20 E, and small spans 51 to 50 N and 5 to 7 E. So 50.5 N 6
		// E lies in both maps, and 0 N 100 E lies in neither.
		File big = map("big", "WGS 84", "Latitude/Longitude", new double[] {0, 0, 60, 0}, new double[] {720, 360, 40, 20});
		File small = map("small", "WGS 84", "Latitude/Longitude", new double[] {0, 0, 51, 5}, new double[] {720, 360, 50, 7});
		cLib.CreateMapIndexes(big.getPath());
		cLib.CreateMapIndexes(small.getPath());
		cLib.OpenMapJ(small.getPath());
		// Both maps are indexed before any search. With small open, the best map for a point
		// inside it is small, and a point that no map covers gives an empty string.
		assertEquals(small.getPath(), cLib.mmCheck4BestMap(50.5, 6));
		assertEquals("", cLib.mmCheck4BestMap(0, 100));
		// From small, mode 4 finds nothing and mode 5 finds big. mmCheck4NewMap gives an empty
		// string while the open map still covers the point. It gives big for 45 N 10 E, which only
		// big covers, and empty where no map covers the point.
		assertEquals("", cLib.SearchMaps(4, 50.5, 6));
		assertEquals(big.getPath(), cLib.SearchMaps(5, 50.5, 6));
		assertEquals("", cLib.SearchMaps(5, 0, 100));
		assertEquals("", cLib.mmCheck4NewMap(50.5, 6));
		assertEquals(big.getPath(), cLib.mmCheck4NewMap(45, 10));
		assertEquals("", cLib.mmCheck4NewMap(-45, 10));
	}

	@Test
	public void appFolderThatCannotBeMadeGives3AndTheLicenceCheckRefuses() throws Exception {
		// A plain file named blocker stands where a folder is needed, so blocker/VelreLia cannot
		// be made and SdAppPath returns 3.
		File blocker = new File(dir, "blocker");
		Files.write(blocker.toPath(), new byte[1]);
		assertEquals(3, cLib.SdAppPath(blocker.getPath() + "/VelreLia"));
		// GetDatumsJ returns false both for an empty name and code and for a filled pair.
		assertFalse(cLib.GetDatumsJ("", "", "board id product", 2, 0xC2C0));
		assertFalse(cLib.GetDatumsJ("Someone", "0000-0000", "board id product", 1, 49856));
	}

	@Test
	public void layoutsSkipCommentsAndCountPages() throws Exception {
		// The layout has a title line, then the design width and height, then one line per object
		// that starts with its page number. The comment and blank lines are skipped, so two
		// objects are read.
		File par = new File(dir, "test.par1");
		Files.write(par.toPath(), ("title\n100,200\n# a comment\n\n1,txt,0,0,0,10,10,0,A,0,0,0,0,0,0,0,0,0,0,0,0,0000,C,,Auto,0,-1\n"
				+ "3,map,0,0,0,10,10,0,,0,0,0,0,0,0,0,0,0,0,0,0,0000,C,,Auto,0,-1\n").getBytes());
		new File(dir, "base").mkdirs();
		assertEquals(2, cLib.LoadParameters(par.getPath(), dir + "/base", true));
		// The highest page number, 3, sets the page count even though page 2 has no objects.
		// DesignH is the second header value, 200, and only page 3, the one holding the map
		// object, reports a map.
		assertEquals(3, cLib.MaxPages());
		assertEquals(200, cLib.DesignH());
		assertEquals(0, cLib.PageHasMap(1));
		assertEquals(1, cLib.PageHasMap(3));
		// A layout file that does not exist loads no objects.
		assertEquals(0, cLib.LoadParameters(dir + "/missing.par1", dir + "/none", true));
	}

	@Test
	public void distancesAndSpeedsFollowTheUnitSetting() throws Exception {
		// The layout holds one np object, index 0, which the format calls below are given.
		File par = new File(dir, "units.par1");
		Files.write(par.toPath(), "title\n100,100\n1,np,130,0,0,10,10,0,A,0,0,0,0,0,0,0,0,0,0,0,0,0000,C,OziCE,Auto,0,-1\n".getBytes());
		new File(dir, "units").mkdirs();
		cLib.LoadParameters(par.getPath(), dir + "/units", true);
		AppState.distanceUnit = 0;
		// With unit 0, 1500 m shows as 1.50, 500 m stays 500, and speed 100 shows unchanged.
		assertEquals("1.50", Formats.formatDistance(0, 1500));
		assertEquals("500", Formats.formatDistance(0, 500));
		assertEquals("100", Formats.formatSpeed(0, 100));
		AppState.distanceUnit = 1;
		// With unit 1, 5000 m shows as 3.11 (miles), 500 m as 1640 (feet), and speed 100 as 62.1.
		assertEquals("3.11", Formats.formatDistance(0, 5000));
		assertEquals("1640", Formats.formatDistance(0, 500));
		assertEquals("62.1", Formats.formatSpeed(0, 100));
		assertEquals("", Formats.formatDistance(0, 777));
	}

	@Test
	public void trackPointsBecomeSegmentsAndTheLogHasOneHeader() throws Exception {
		cLib.OpenMapJ(map("grid", "WGS 84", "Latitude/Longitude", new double[] {0, 0, 10, 0}, new double[] {100, 100, 0, 10}).getPath());
		// Only the last three entries hold fixes. The grid map has 10 pixels per degree, so 5 N 5
		// E is pixel (50, 50). The expected values fit 200 by 100 as the view size and (50, 50) as
		// the centre pixel: that fix draws at (100, 50), and 5 N 6 E draws at x 110. Two segments
		// of four floats each give 8.
		double[] lats = new double[1001], lons = new double[1001];
		lats[998] = 5;
		lons[998] = 5;
		lats[999] = 5;
		lons[999] = 6;
		lats[1000] = 4;
		lons[1000] = 6;
		float[] points = new float[1001 * 4];
		assertEquals(8, cLib.trGetMemTrack(lats, lons, points, 200, 100, 50, 50, 1, 0, 1, false));
		assertEquals(100, points[0], 0);
		assertEquals(50, points[1], 0);
		assertEquals(110, points[2], 0);

		File plt = new File(dir, "track.plt");
		plt.delete();
		// Two fixes logged into a new file give eight lines: a six-line header written once, then
		// one line per fix. The fourth field of the last line is the 100 m altitude in feet,
		// 328.1.
		cLib.trLogTrack2File(51.5, -0.1, 5, 100, plt.getPath(), "Track", 0, 0, 0, "2026", "06", "21", "1");
		cLib.trLogTrack2File(51.6, -0.1, 5, 100, plt.getPath(), "Track", 0, 0, 0, "2026", "06", "21", "1");
		List<String> log = Files.readAllLines(plt.toPath());
		assertEquals(8, log.size());
		assertEquals(328.1, Double.parseDouble(AppState.getField(log.get(7), 4, "")), 0.05);
		assertTrue(AppState.getField(log.get(7), 5, "").startsWith("46194."));
	}

	@Test
	public void waypointsInAnotherDatumAreKeptInWgs84AndAMissingFileKeepsThem() throws Exception {
		File wpt = new File(dir, "osgb.wpt");
		// The file names the Ord Srvy Grt Britn datum, so the point is shifted on import and kept
		// in WGS 84, moving 51.5, -0.12 to about 51.5005, -0.1216. Importing a file that does not
		// exist leaves the list as it was.
		Files.write(wpt.toPath(), "OziExplorer Waypoint File Version 1.1\r\nOrd Srvy Grt Britn\r\nReserved 2\r\nReserved 3\r\n1,Home,  51.500000,  -0.120000,\r\n"
				.getBytes());
		cLib.wpImportWpFile(wpt.getPath());
		assertEquals(1, cLib.waypoints.size());
		assertEquals(51.5005, cLib.waypoints.get(0).lat, 0.0003);
		assertEquals(-0.1216, cLib.waypoints.get(0).lon, 0.0005);
		cLib.wpImportWpFile(dir + "/missing.wpt");
		assertEquals("Home", cLib.waypoints.get(0).name);
	}
}
