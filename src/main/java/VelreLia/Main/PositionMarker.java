/*
 * Draws the current position on the map canvas. It uses an arrow rotated to the heading, or a
 * translucent crosshair with two circles when the heading is unknown or markerStyle is 0. The
 * position is taken from AppState.positionLatitude and positionLongitude, passed through
 * cLib.LatLon2x/y and AppState.mapToScreen. All sizes scale by markerSize / 5, so a size of 5
 * draws the base shape.
 */
package VelreLia.Main;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

public final class PositionMarker {
    public static void drawPositionMarker(final Canvas canvas, final Paint paint) {
        final float[] pts = new float[4];
        // The marker is hidden when showPosition is off or when the two coordinates sum to exactly
        // zero, as they do for 0, 0 and also for a pair such as 10, -10.
        if (AppState.positionLatitude + AppState.positionLongitude != 0.0 && AppState.showPosition) {
            float scrX;
            float scrY;
            if (AppState.hasPositionFix && AppState.positionLatitude + AppState.positionLongitude == 0.0) {
                scrX = AppState.positionScreenX;
                scrY = AppState.positionScreenY;
            }
            else {
                final int X = cLib.LatLon2x(AppState.positionLatitude, AppState.positionLongitude);
                final int Y = cLib.LatLon2y(AppState.positionLatitude, AppState.positionLongitude);
                scrX = AppState.mapToScreen(X, Y, 1);
                scrY = AppState.mapToScreen(X, Y, 2);
            }
            boolean drawn = false;
            // 777 marks an unknown heading
            if (Math.abs(AppState.heading) != 777.0 && AppState.markerStyle != 0) {
                // These are the map coordinates of the stored screen position, scaled by the
                // current zoom factor, and the map's vertical angle is looked up at that point.
                // Subtracting it from the heading turns the marker against the map's own north
                // there.
                final int xType = (int)(1.0 * AppState.mapX + AppState.positionScreenX * AppState.scales[AppState.scaleIndex] + 0.5);
                final int yType = (int)(1.0 * AppState.mapY + AppState.positionScreenY * AppState.scales[AppState.scaleIndex] + 0.5);
                double bearing = cLib.GetMapVerticleAngle(xType, yType, 1, AppState.mapAngle);
                bearing = (AppState.heading - bearing) * AppState.degToRad;
                Path mapSymbolPath = new Path();
                // Only style 1 builds a shape. Any other non-zero style fills an empty path, still
                // sets drawn, and so shows no crosshair.
                switch (AppState.markerStyle) {
                    case 1: {
                        double scale = AppState.markerSize / 5.0;
                        // The seven shape points, 0 to 6, are scaled, rotated about the screen
                        // position and joined into a closed outline. For example, markerSize 10
                        // gives scale 2.
                        for (int p = 0; p <= 6; ++p) {
                            final float x = (float)(scrX + (AppState.markerShapeX[p] * scale * Math.cos(bearing) - AppState.markerShapeY[p] * scale * Math.sin(bearing)) + 0.5);
                            final float y = (float)(scrY + (AppState.markerShapeX[p] * scale * Math.sin(bearing) + AppState.markerShapeY[p] * scale * Math.cos(bearing)) + 0.5);
                            if (p == 0) {
                                mapSymbolPath.moveTo(x, y);
                            }
                            else {
                                mapSymbolPath.lineTo(x, y);
                            }
                        }
                        mapSymbolPath.close();
                        break;
                    }
                }
                paint.setAntiAlias(true);
                paint.setARGB(180, 250, 20, 20);
                paint.setStyle(Paint.Style.FILL);
                canvas.drawPath(mapSymbolPath, paint);
                drawn = true;
            }
            if (!drawn) {
                paint.setAntiAlias(true);
                paint.setARGB(120, 250, 20, 20);
                // At size 5 the circles have radii 19 and 12 and the arms reach 24 pixels each
                // way. Size 10 doubles these to 38, 24 and 48.
                final float rad1 = (float)(19.0 * (AppState.markerSize / 5.0));
                final float rad2 = (float)(12.0 * (AppState.markerSize / 5.0));
                canvas.drawCircle(scrX, scrY, (int)rad1, paint);
                canvas.drawCircle(scrX, scrY, (int)rad2, paint);
                final int len = (int)(float)(24.0 * (AppState.markerSize / 5.0));
                pts[0] = scrX - len;
                pts[1] = scrY;
                pts[2] = scrX + len;
                pts[3] = scrY;
                canvas.drawLines(pts, paint);
                pts[0] = scrX;
                pts[1] = scrY - len;
                pts[2] = scrX;
                pts[3] = scrY + len;
                canvas.drawLines(pts, paint);
            }
        }
    }
}
