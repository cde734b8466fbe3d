/*
 * Draws satellite status from the shared satellites array in three ways: a sky plot over
 * AppState.skyBitmap, a labelled bar per satellite, and a compact stack of thin bars. Each view
 * reads slots 0 to 39 only, uses the slot index as the label, and skips a slot that is null or
 * whose azimuth + elevation + snr is not above 0. Both bar views cap snr at 60 by writing into the
 * shared objects, so later readers see the capped value.
 */
package VelreLia.Main;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;

public final class SatelliteView {
	public static Satellite[] satellites = new Satellite[100];

	static void drawSkyPlot(Canvas canvas, Paint paint, int objId) {
		paint.reset();
		
		paint.setAntiAlias(true);
		
		int canvasWidth = AppState.skyBitmap.getWidth();
		int canvasHeight = AppState.skyBitmap.getHeight();
		int centerX = canvasWidth / 2;
		int centerY = canvasHeight / 2;
		int width = AppState.skyBitmap.getWidth();
		int height = AppState.skyBitmap.getHeight();

		paint.setARGB(0, 0, 0, 0);

		paint.setTextSize((float) (cLib.ParFontSize(objId) * 1.7));

		// centerX - width / 2 is 0 for any width, so the bitmap goes at the top-left and centerX,
		// centerY mark its middle.
		int startx = centerX - (width / 2);
		int starty = centerY - (height / 2);

		canvas.drawBitmap(AppState.skyBitmap, startx, starty, null);

		int x = 0;
		int y = 0;

		int p = 0;
		float az = 0.0f;
		float el = 0.0f;

		// pass 0: satellites without signal, pass 1: with signal but not used, pass 2: used
		for (int ii = 0; ii < 3; ii++) {
			for (int jj = 0; jj < 40; jj++) {
				p = 0;
				if (satellites[jj] != null) {

					// Used satellites draw last, on top; one with snr 0 that is in use matches
					// passes 0 and 2, so green covers red.
					if (ii == 0 && satellites[jj].snr == 0) {
						p = 1;
					}

					if (ii == 1 && (satellites[jj].snr != 0)
							&& (!satellites[jj].inUse)) {
						p = 1;
					}

					if (ii == 2 && satellites[jj].inUse) {
						p = 1;
					}

				}

				// if satellite has no azimuth, elevation, or snr then
				// satellite has no data
				// do not draw
				if ((satellites[jj] != null)
						&& (satellites[jj].azimuth
								+ satellites[jj].elevation + satellites[jj].snr) > 0
						&& p == 1) {
					az = satellites[jj].azimuth;
					el = satellites[jj].elevation;

					// Elevation 90 maps to the centre and 0 to about 47 px out whatever the bitmap
					// size; e.g. az 0, el 0: x = -90 * cos 90° / 1.9 = 0, y = -47, straight up; az
					// 90 lands 47 px right.
					double azF = az + 90;
					double elF = el - 90;
					x = (int) (elF * Math.cos(azF * AppState.degToRad) / 1.9);
					y = (int) (elF * Math.sin(azF * AppState.degToRad) / 1.9);
					
					String s = Integer.toString(jj);

					int r = 0;
					int cx = 0;
					int cy = 0;

					int fontSize2 = AppState.textWidth(paint, s);
					int fontHeight = AppState.textHeight(paint, s);
					if (fontHeight > fontSize2) {
						fontSize2 = fontHeight;
					}
					// Disc radius is the larger of label width and height, divided by 1.4.
					r = fontSize2;

					if (ii == 0)
						paint.setColor(Color.RED);
					if (ii == 1)
						paint.setARGB(255, 0, 0, 175);
					if (ii == 2)
						paint.setARGB(255, 0, 175, 0);

					double fudgeup = 3;
					cx = (int) (x + centerX);
					// Disc and text are nudged 3 and 2 px down; the text also moves left by r/2
					// and down by half its height to sit in the disc.
					cy = (int) (fudgeup + y + centerY);
					canvas.drawCircle(cx, cy, (float) (r / (1.4)), paint);

					if (ii == 0)
						paint.setColor(Color.WHITE);
					if (ii == 1)
						paint.setColor(Color.WHITE);
					if (ii == 2)
						paint.setColor(Color.WHITE);

					int fudgedown = 2;
					cx = (int) (x + centerX - (r / 2));
					cy = (int) (y + fudgedown + centerY + (fontHeight / 2));

					canvas.drawText(s, cx, cy, paint);
				}
			}
		}
	}

	static void drawSignalBars(Canvas canvas, Paint paint, int objId,
			int width, int height, int border, int titleHeight) {
		paint.reset();
		
		paint.setAntiAlias(true);
		paint.setStrokeWidth(1);

		int backcolor = 0;

		// Style 1 paints a vertical gradient from the back colour to a lightened copy with rounded
		// corners; any other style fills a plain rectangle below the title.
		if (cLib.ParBackStyle(objId) == 1) {
			backcolor = (int) cLib.ParBackColor(objId);
			int backcolortof = ScreenMetrics.lightenColor(backcolor);
			int[] cs = { (int) cLib.ParBackColor(objId), backcolortof };
			GradientDrawable g = new GradientDrawable(
					GradientDrawable.Orientation.TOP_BOTTOM, cs);
			g.setCornerRadius(cLib.BorderRadius(objId));
			g.setBounds(border, border, width - border * 2, height - border * 2);
			g.draw(canvas);
		} else {
			paint.setColor((int) cLib.ParBackColor(objId));
			canvas.drawRect(border, border + titleHeight, width - border * 2, height - titleHeight - border * 2,
					paint);
		}

		// Twelve rows share the height left after both borders and the title.
		double spaceHeight = 1.0 * (ScreenMetrics.scaleY(height) - border - border - titleHeight) / 12.0;

		paint.setTextSize(12);
		paint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

		String ss = "13"; // sample label used to measure the number column
		int fontHeight = AppState.textHeight(paint, ss);
		int fontSize3 = AppState.textWidth(paint, ss);

		// Track length: width less the borders, a 2 px margin, the number column and 7 px of gaps.
		int xlen = ScreenMetrics.scaleX(width) - (border * 2) - 2 - fontSize3 - 3 - 4;

		double y = titleHeight + border + spaceHeight / 2.0 - 2.0;

		double dy = y;

		// The second loop fills the rows in order with the satellites that have data.
		int rowsFilled = 0;
		for (int p = 0; p < 40; p++) {
			if (satellites[p] != null && satellites[p].azimuth + satellites[p].elevation + satellites[p].snr > 0) {
				rowsFilled++;
			}
		}

		// Each of the 12 rows gets an empty track; rows at or past rowsFilled read "--", the rest
		// get numbers in the next loop.
		for (int p = 0; p < 12; p++) {
			// a row without a satellite displays "--"
			String s1 = "--";

			if (p < rowsFilled) {
				s1 = "";
			}

			canvas.drawText(s1, border + 2, (int) (dy + 0.5),
					paint);

			paint.setARGB(255, 0, 0, 0);
			paint.setStrokeWidth(5);
			canvas.drawLine(border + 2 + fontSize3 + 3, (int) (dy + 0.5)
					+ fontHeight / 2 + 1, border + 2 + fontSize3 + 3 + xlen
					+ 2, (int) (dy + 0.5) + fontHeight / 2 + 1, paint);
			paint.setARGB(255, 100, 100, 100);
			paint.setStrokeWidth(3);
			canvas.drawLine(border + 2 + fontSize3 + 4, (int) (dy + 0.5)
					+ fontHeight / 2 + 1, border + 2 + fontSize3 + 3 + xlen
					+ 1, (int) (dy + 0.5) + fontHeight / 2 + 1, paint);

			// The filling loop steps by the same spaceHeight - 1, so numbers and bars land on
			// these tracks.
			dy = dy + spaceHeight - 1;

		}

		dy = y;

		int ccol = -1;

		for (int p = 0; p < 40; p++) {
			float totalinfo = 0;
			if (satellites[p] != null) {
				totalinfo = satellites[p].azimuth
						+ satellites[p].elevation
						+ satellites[p].snr;
			}

			if (totalinfo > 0) {
				ccol++;
				// Only the first 12 satellites with data get a row; later ones are counted but not
				// drawn.
				if (ccol >= 12) {
					continue;
				}
				String s = String.valueOf(p);

				int fontHeight2 = AppState.textHeight(paint, s);
				paint.setARGB(255, 0, 0, 0);
				canvas.drawText(s, border + 2, (int) (dy + fontHeight2 + 0.5),
						paint);

				xlen = ScreenMetrics.scaleX(width) - (border * 2) - 2 - fontSize3 - 3 - 4;

				// snr 60 fills the track: with xlen 240, fw is 4 and snr 35 gives 140 px.
				double fw = 1.0 * xlen / 60.0;

				// The clamp to 0..60 is written back into the shared Satellite.
				if (satellites[p].snr > 60.0) {
					satellites[p].snr = 60.0f;
				}

				if (satellites[p].snr < 0) {
					satellites[p].snr = 0;
				}

				int snrLength = (int) (fw * (satellites[p].snr) + 0.5);

				// The track is redrawn so the orange fill lands on top of it.
				paint.setARGB(255, 0, 0, 0);
				paint.setStrokeWidth(5);
				canvas.drawLine(border + 2 + fontSize3 + 3, (int) (dy + 0.5)
						+ fontHeight2 / 2 + 1, border + 2 + fontSize3 + 3 + xlen
						+ 2, (int) (dy + 0.5) + fontHeight2 / 2 + 1, paint);
				paint.setARGB(255, 100, 100, 100);
				paint.setStrokeWidth(3);
				canvas.drawLine(border + 2 + fontSize3 + 4, (int) (dy + 0.5)
						+ fontHeight2 / 2 + 1, border + 2 + fontSize3 + 3 + xlen
						+ 1, (int) (dy + 0.5) + fontHeight2 / 2 + 1, paint);
				paint.setARGB(255, 255, 156, 1);
				paint.setStrokeWidth(3);
				if (satellites[p].snr > 0) {
					canvas.drawLine(border + 2 + fontSize3 + 4, (int) (dy + 0.5)
							+ fontHeight2 / 2 + 1, border + 2 + fontSize3 + 3 + snrLength,
							(int) (dy + 0.5) + fontHeight2 / 2 + 1, paint);
				}
				dy = dy + spaceHeight - 1;

			}
		}
	}

	static void drawSignalBarsCompact(Canvas canvas, Paint paint, int objId,
			int width, int height, int border, int titleHeight) {
		paint.reset();
		
		paint.setAntiAlias(true);
		
		// Centres a 36 px block of 12 bars 3 px apart; e.g. height 100, title 20, border 2: (100 -
		// 20 - 4 - 36) / 2 - 1 = 19; a negative result becomes 1.
		int top = (height - titleHeight - (border * 2) - 36) / 2 - 1;

		if (top < 0) {
			top = 1;
		}

		paint.setStrokeWidth(1);

		int backcolor = 0;

		if (cLib.ParBackStyle(objId) == 1) {
			backcolor = (int) cLib.ParBackColor(objId);
			int backcolortof = ScreenMetrics.lightenColor(backcolor);
			int[] cs = { (int) cLib.ParBackColor(objId), backcolortof };
			GradientDrawable g = new GradientDrawable(
					GradientDrawable.Orientation.TOP_BOTTOM, cs);
			g.setCornerRadius(cLib.BorderRadius(objId));
			g.setBounds(border, border, width - border * 2, height - border * 2);
			g.draw(canvas);
		} else {
			paint.setColor((int) cLib.ParBackColor(objId));
			canvas.drawRect(border, border + titleHeight, width - border * 2, height - titleHeight - border * 2,
					paint);
		}

		// Full-scale length; with fw = x / 60, snr 60 spans it.
		int x = width - border * 2 - 2 - 2;

		int y = titleHeight + border + 2 + top;

		int s = -1;
		for (int p = 0; p < 40; p++) {

			float totalinfo = 0;
			if (satellites[p] != null) {
				totalinfo = satellites[p].azimuth
						+ satellites[p].elevation
						+ satellites[p].snr;
			}

			if (totalinfo > 0) {
				s++;
				if (s >= 12) {
					break;
				}

				double fw = 1.0 * x / 60.0;

				// Only the upper limit is clamped here, written back into the shared object.
				if (satellites[p].snr > 60.0) {
					satellites[p].snr = 60.0f;
				}

				int len = (int) (fw * (satellites[p].snr) + 0.5);

				paint.setARGB(255, 0, 0, 225);
				
				// A bar within 2 px of the bottom is skipped, but y still advances.
				if (y < height - 2) {
					canvas.drawLine(border + 2, y, border + 2 + len, y, paint);
				}
				y = y + 3;
			}
		}
	}
}
