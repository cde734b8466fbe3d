/*
 * Maps a touch point to the numeric id of an on-screen control. It tests, in a fixed order,
 * whether the point lies inside a square centred on each control's position stored in AppState.
 * The first match wins, so where squares overlap the earlier test decides. Ids come out as 1, 2,
 * 3, 5, 4, 6, 7, 8, 9, 10, 20 and 21 in test order.
 */
package VelreLia.Main;

public final class ControlHitTester {
    // Returns the id of the on-screen control within 30 pixels of (x, y), or -1
    public static int hitTest(final int x, final int y) {
        // Both differences must be strictly below 30. For example, with a control at (100, 100), a
        // touch at (129, 71) hits but (129, 70) misses.
        if (Math.abs(AppState.posAX - x) < 30.0f && Math.abs(AppState.posAY - y) < 30.0f) {
            return 1;
        }
        if (Math.abs(AppState.posDX - x) < 30.0f && Math.abs(AppState.posDY - y) < 30.0f) {
            return 2;
        }
        if (Math.abs(AppState.posBX - x) < 30.0f && Math.abs(AppState.posBY - y) < 30.0f) {
            return 3;
        }
        // Ids 4 to 7 count only while showExtraControls is set. When it is off, a touch there
        // falls through to the later tests.
        if (Math.abs(AppState.hitTarget5X - x) < 30 && Math.abs(AppState.hitTarget5Y - y) < 30 && AppState.showExtraControls) {
            return 5;
        }
        if (Math.abs(AppState.hitTarget4X - x) < 30 && Math.abs(AppState.hitTarget4Y - y) < 30 && AppState.showExtraControls) {
            return 4;
        }
        if (Math.abs(AppState.hitTarget6X - x) < 30 && Math.abs(AppState.hitTarget6Y - y) < 30 && AppState.showExtraControls) {
            return 6;
        }
        if (Math.abs(AppState.hitTarget7X - x) < 30 && Math.abs(AppState.hitTarget7Y - y) < 30 && AppState.showExtraControls) {
            return 7;
        }
        if (Math.abs(AppState.posCX - x) < 30.0f && Math.abs(AppState.posCY - y) < 30.0f) {
            return 8;
        }
        if (Math.abs(AppState.hitTarget9X - x) < 30.0f && Math.abs(AppState.hitTarget9Y - y) < 30.0f) {
            return 9;
        }
        if (Math.abs(AppState.hitTarget10X - x) < 30.0f && Math.abs(AppState.hitTarget10Y - y) < 30.0f) {
            return 10;
        }
        if (Math.abs(AppState.posGX - x) < 30.0f && Math.abs(AppState.posGY - y) < 30.0f) {
            return 20;
        }
        if (Math.abs(AppState.posHX - x) < 30.0f && Math.abs(AppState.posHY - y) < 30.0f) {
            return 21;
        }
        return -1;
    }
}
