/*
 * Checks cLib's sun and magnetic calculations. getSunRise and getSunSet return comma-separated
 * strings whose first field is a status: 0 for a normal event, 1 when the sun stays above the
 * threshold and -1 when it stays below. The hour and minute sit in getField's fields 5 and 6. Each
 * higher last argument selects a deeper twilight and so gives an earlier rise.
 */
package VelreLia.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SkyTest extends AppTest {
	/**
	 * Minutes after midnight, taken from fields 5 and 6; parseInt throws if either field is not a
	 * number.
	 */
	static int minutes(String sunTime) {
		return Integer.parseInt(AppState.getField(sunTime, 5, "")) * 60 + Integer.parseInt(AppState.getField(sunTime, 6, ""));
	}

	@Test
	public void sunTimesTwilightsAndMagneticVariation() throws Exception {
		start();
		// London on 21 June 2026: sunrise 03:43 and sunset 20:21 UTC
		String rise = cLib.getSunRise(2026, 6, 21, 51.5, -0.12, 0);
		assertTrue(rise.startsWith("0,2026,6,21,"));
		assertEquals(3 * 60 + 43, minutes(rise), 3);
		assertEquals(20 * 60 + 21, minutes(cLib.getSunSet(2026, 6, 21, 51.5, -0.12, 0)), 3);
		assertTrue(minutes(cLib.getSunRise(2026, 6, 21, 51.5, -0.12, 1)) < minutes(rise));
		assertTrue(minutes(cLib.getSunRise(2026, 6, 21, 51.5, -0.12, 2)) < minutes(cLib.getSunRise(2026, 6, 21, 51.5, -0.12, 1)));
		// the sun stays above -18 degrees there that night; at 80 north it does not set in June
		// and does not rise in December
		assertTrue(cLib.getSunRise(2026, 6, 21, 51.5, -0.12, 3).startsWith("1,"));
		assertTrue(cLib.getSunSet(2026, 6, 21, 80, 0, 0).startsWith("1,"));
		assertTrue(cLib.getSunRise(2026, 12, 21, 80, 0, 0).startsWith("-1,"));

		// at the pole the page shows "undefined"
		Host.feed(89.99, 0, 0, 0, 0);
		assertEquals("undefined", Formats.formatSunTime(0, 0, 0));
		assertEquals("undefined", Formats.formatSunTime(1, 2, 1));

		double variation = cLib.getMagVar(2026, 6, 21, 51.5, -0.12);
		assertTrue(variation > 0 && variation < 3);
		// Month 13 is out of range, and getMagVar is expected to return -777 for it.
		assertEquals(-777, cLib.getMagVar(2026, 13, 1, 51.5, -0.12), 0);
	}
}
