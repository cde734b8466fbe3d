package VelreLia.Main;

public final class ControlHitTester {
    // Returns the id of the on-screen control within 30 pixels of (x, y), or -1
    public static int hitTest(final int x, final int y) {
        // The first match wins where targets overlap, so test order is priority. Target 5 is tried
        // before 4. The strict < 30 on integers gives a 59-pixel square: a target at x 100 accepts
        // 71 to 129.
        if (Math.abs(Globals.hitTarget1X - x) < 30.0f && Math.abs(Globals.hitTarget1Y - y) < 30.0f) {
            return 1;
        }
        if (Math.abs(Globals.hitTarget2X - x) < 30.0f && Math.abs(Globals.hitTarget2Y - y) < 30.0f) {
            return 2;
        }
        if (Math.abs(Globals.hitTarget3X - x) < 30.0f && Math.abs(Globals.hitTarget3Y - y) < 30.0f) {
            return 3;
        }
        // Targets 4 to 7 respond only while extra controls are shown.
        if (Math.abs(Globals.hitTarget5X - x) < 30 && Math.abs(Globals.hitTarget5Y - y) < 30 && Globals.showExtraControls) {
            return 5;
        }
        if (Math.abs(Globals.hitTarget4X - x) < 30 && Math.abs(Globals.hitTarget4Y - y) < 30 && Globals.showExtraControls) {
            return 4;
        }
        if (Math.abs(Globals.hitTarget6X - x) < 30 && Math.abs(Globals.hitTarget6Y - y) < 30 && Globals.showExtraControls) {
            return 6;
        }
        if (Math.abs(Globals.hitTarget7X - x) < 30 && Math.abs(Globals.hitTarget7Y - y) < 30 && Globals.showExtraControls) {
            return 7;
        }
        if (Math.abs(Globals.hitTarget8X - x) < 30.0f && Math.abs(Globals.hitTarget8Y - y) < 30.0f) {
            return 8;
        }
        if (Math.abs(Globals.hitTarget9X - x) < 30.0f && Math.abs(Globals.hitTarget9Y - y) < 30.0f) {
            return 9;
        }
        if (Math.abs(Globals.hitTarget10X - x) < 30.0f && Math.abs(Globals.hitTarget10Y - y) < 30.0f) {
            return 10;
        }
        if (Math.abs(Globals.hitTarget20X - x) < 30.0f && Math.abs(Globals.hitTarget20Y - y) < 30.0f) {
            return 20;
        }
        if (Math.abs(Globals.hitTarget21X - x) < 30.0f && Math.abs(Globals.hitTarget21Y - y) < 30.0f) {
            return 21;
        }
        return -1;
    }
}
