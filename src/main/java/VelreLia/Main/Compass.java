/*
 * Renders a compass card onto a Canvas from shared AppState values. The object's unit setting
 * picks the north reference, and the heading, less the magnetic variation when magnetic, sets how
 * far the card turns. Ticks, numbers, N/E/S/W and the needle are placed by rotating an offset
 * above the centre by that angle. The dial fills the largest circle that fits below top, 8 px in
 * from the smaller side. A north of -777 is treated as no heading: the card stays at 0 and the
 * needle and north marker are left out; the needle also needs a position fix.
 */
package VelreLia.Main;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.text.format.Time;

/**
 * Draws a compass dial for one object into the area below top: a rotating card with ticks, bearing
 * labels and N/E/S/W, a heading needle, and a fixed north marker.
 */
public final class Compass {
	/**
	 * Resets paint first, so settings the caller made are dropped, and leaves it changed in
	 * colour, text size and typeface, and in style when the needle or north marker is drawn.
	 */
	static void drawCompass(Canvas canvas, Paint paint, int objId, int width, int height, int top) {
		// Scratch vertex buffers shared by the four shapes below, which fill the first 8, 7, 4 and
		// 2 entries in turn.
		double[] xarray = new double[8];
		double[] yarray = new double[8];

		double north = 0;
		String units;

		paint.reset();
		
		paint.setAntiAlias(true);
	    
		// In OziCE mode the north reference comes from AppState.northReference (0 true, 1
		// magnetic); otherwise the object's own unit string decides.
		if (cLib.Unit1(objId).equals("OziCE")) {
			// Any northReference other than 0 or 1 keeps this default of true north.
			units = "true";
			if (AppState.northReference == 0) {
				units = "true";
			}
			if (AppState.northReference == 1) {
				units = "magnetic";
			}
		} else {
			units = cLib.Unit1(objId);
		}
		
		// A "true" or "magnetic" reference takes a heading; any other unit leaves north at 0, so
		// the card stays unrotated.
		if (units.equals("true") || units.equals("magnetic")) {
			north = AppState.heading;
		}
		// Magnetic north lies the magnetic variation east of true north.
		if (units.equals("magnetic") && north != -777) {
			Time today = new Time("gmt");
			today.setToNow();
			north = north - cLib.getMagVar(today.year, today.month + 1, today.monthDay, AppState.latitude, AppState.longitude);
		}

		// the bearing needle is only drawn when a heading is available
		boolean showNeedle = AppState.hasPositionFix && AppState.heading != -777.0;

		boolean northValid;
		// if no valid north value then do not show bearing symbols
		if (north == -777) {
			northValid = false;
			// Falling back to 0 leaves the card unrotated, N at the top.
			north = 0.0;
			showNeedle = false;
		} else {
			northValid = true;
		}

		// The card turns against the heading: heading 90 gives rotation -90, so the card's 90 mark
		// moves to the top.
		double compassRotation = -north;

		int compassRadius;
		
		// The smaller of width and the height below top sets the radius; e.g. width 300, height
		// 500, top 100: 300 is not above 400, so radius is 150 - 8 = 142, centred at (150, 300).
		if (width > height - top) {
			compassRadius = ((height - top) / 2) - 8;
		} else {
			compassRadius = (width / 2) - 8;
		}

		int compassX = width / 2;
		int compassY = ((height - top) / 2) + top;

		/* circle */
		paint.setStrokeWidth(1);
		paint.setColor(Color.BLACK);
		// Both discs use the fill style that reset restores, so radius R+1 black under R-1 white
		// leaves a 2 px black ring.
		canvas.drawCircle(compassX, compassY, compassRadius + 1, paint);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(compassX, compassY, compassRadius - 2 + 1, paint);
		
		paint.setStrokeWidth(1);
		paint.setColor(Color.BLACK);
		paint.setTextSize((float) (ScreenMetrics.scaleX(7) * 1.4));

		// Offsets are negative because screen y grows downward, so (0, -d) is d px above the
		// centre; major ticks run 1 to 11 px inside the rim, labels 20 px in.
		double fromcenter = -compassRadius + 1;
		double toperiphery = -compassRadius + 1 + 10;
		double labelfromcenter = -compassRadius + 20;

		String hk = "";

		// points are rotated around the centre:
		// X'= Xc + X*Cos(angle) - Y*Sin(angle), Y'= Yc + X*Sin(angle) + Y*Cos(angle)
		for (int ii = 0; ii <= 11; ii++) {
			// A single wrap is enough for drawing, since sin and cos give the same point for
			// angles 360 apart.
			double currentbearing = ii * 30 + compassRotation;
			if (currentbearing < 0) {
				currentbearing = currentbearing + 360.0;
			}
			if (currentbearing > 360.0) {
				currentbearing = currentbearing - 360.0;
			}
			double r = currentbearing * AppState.degToRad;

			// With x at 0 the rotation reduces to x = Xc - sin(r)*Y, y = Yc + cos(r)*Y; e.g.
			// radius 142, bearing 90: x = Xc + 141, y = Yc, the right rim.
			canvas.drawLine((int) (compassX + 0.0 * Math.cos(r) - Math.sin(r) * fromcenter + 0.5),
					(int) (compassY + 0.0 * Math.sin(r) + Math.cos(r) * fromcenter + 0.5),
					(int) (compassX + 0.0 * Math.cos(r) - Math.sin(r) * toperiphery + 0.5),
					(int) (compassY + 0.0 * Math.sin(r) + Math.cos(r) * toperiphery + 0.5), paint);

			int XCoord = (int) (compassX + 0.0 * Math.cos(r) - Math.sin(r) * labelfromcenter + 0.5);
			int YCoord = (int) (compassY + 0.0 * Math.sin(r) + Math.cos(r) * labelfromcenter + 0.5);

			// Multiples of 90 get no number because the N/E/S/W letters take those angles on the
			// same radius.
			if (ii == 1 || ii == 2 || ii == 4 || ii == 5 || ii == 7
					|| ii == 8 || ii == 10 || ii == 11) {
				hk = Integer.toString(ii * 30);
				int hkhorzt = AppState.textHeight(paint, hk);
				// drawText places text by its left baseline, so shifting half the width left and
				// half the height down centres it on the point.
				canvas.drawText(hk, XCoord - AppState.textWidth(paint, hk) / 2, YCoord + hkhorzt / 2,
						paint);
			}
		}

		// Minor ticks every 10 degrees are 5 px long, so at multiples of 30 they sit inside the
		// major tick.
		double startfromcenter = -compassRadius + 1;
		double endfromcenter = -compassRadius + 1 + 5;

		for (int ii = 0; ii <= 35; ii++) {
			double currentbearing = ii * 10 + compassRotation;
			
			if (currentbearing < 0) {
				currentbearing = currentbearing + 360.0;
			}
			if (currentbearing > 360.0) {
				currentbearing = currentbearing - 360.0;
			}
			 
			double r = currentbearing * AppState.degToRad;

			int x1 = (int) (compassX + 0.0 * Math.cos(r) - Math.sin(r) * startfromcenter + 0.5);
			int y1 = (int) (compassY + 0.0 * Math.sin(r) + Math.cos(r) * startfromcenter + 0.5);
			int x2 = (int) (compassX + 0.0 * Math.cos(r) - Math.sin(r) * endfromcenter + 0.5);
			double y2 = compassY + 0.0 * Math.sin(r);

			canvas.drawLine(x1, y1, x2, (int) (Math.cos(r) * endfromcenter + y2 + 0.5), paint);
		}

		paint.setColor(Color.RED);
		paint.setTextSize((float) (ScreenMetrics.scaleX(11) * 1.4));
		paint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

		String dirLetter = "";

		for (int ii = 0; ii <= 3; ii++) {
			// bearings go 0 (N) , 90 (E), 180 (S), 270 (W)
			double currentbearing = ii * 90 + compassRotation;
			
			if (currentbearing < 0) {
				currentbearing = currentbearing + 360.0;
			}
			if (currentbearing > 360.0) {
				currentbearing = currentbearing - 360.0;
			}
			 
			// convert this bearing to radians
			double r = currentbearing * AppState.degToRad;

			int XCoord = (int) (compassX + 0.0 * Math.cos(r) - Math.sin(r) * labelfromcenter + 0.5);
			double y1 = compassY + 0.0 * Math.sin(r);
			int YCoord = (int) (Math.cos(r) * labelfromcenter + y1 + 0.5);

			if (ii == 0)
				dirLetter = "N";
			if (ii == 1)
				dirLetter = "E";
			if (ii == 2)
				dirLetter = "S";
			if (ii == 3)
				dirLetter = "W";
			
			int hkhorzt = AppState.textHeight(paint, dirLetter);
			canvas.drawText(dirLetter, XCoord - AppState.textWidth(paint, dirLetter) / 2, YCoord + hkhorzt / 2,
					paint);
		}

		paint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

		if (showNeedle) {
			// Same angle as the card's 0 mark, so the green arrow and orange rim notch both point
			// at the card's N.
			double currentbearing = 0.0 - north;
			if (currentbearing < 0) {
				currentbearing = currentbearing + 360.0;
			}
			if (currentbearing > 360.0) {
				currentbearing = currentbearing - 360.0;
			}
			double r = currentbearing * AppState.degToRad;

			// start of compass symbol
			xarray[0] = 0;
			// Arrow in fractions of the radius: tip 0.66R above centre, barbs 0.19R out at 0.2R
			// up, a 0.095R shaft reaching 0.66R below; point 8 repeats the tip.
			yarray[0] = -compassRadius * (0.66);
			xarray[1] = compassRadius * (0.19);
			yarray[1] = -compassRadius * (0.2);
			xarray[2] = compassRadius * (0.095);
			yarray[2] = -compassRadius * (0.2);
			xarray[3] = compassRadius * (0.095);
			yarray[3] = compassRadius * (0.66);
			xarray[4] = -compassRadius * (0.095);
			yarray[4] = compassRadius * (0.66);
			xarray[5] = -compassRadius * (0.095);
			yarray[5] = -compassRadius * (0.2);
			xarray[6] = -compassRadius * (0.19);
			yarray[6] = -compassRadius * (0.2);
			xarray[7] = 0;
			yarray[7] = -compassRadius * (0.66);

			Path needlePathCircle = new Path();
			for (int ii = 0; ii <= 7; ii++) {
				int x1 = (int) (compassX + xarray[ii] * Math.cos(r) - yarray[ii] * Math.sin(r) + 0.5);
				int y1 = (int) (compassY + xarray[ii] * Math.sin(r) + yarray[ii] * Math.cos(r) + 0.5);

				if (ii == 0) {
					needlePathCircle.moveTo(x1, y1);
				} else {
					needlePathCircle.lineTo(x1, y1);
				}
			}		
			needlePathCircle.close();

			paint.setColor(Color.rgb(50, 155, 0));
			paint.setStyle(Paint.Style.FILL);
			canvas.drawPath(needlePathCircle, paint);

			paint.setColor(Color.rgb(128, 128, 128));
			canvas.drawCircle(compassX, compassY, 4, paint);

			// end of compass symbol

			// start of needle symbol
			xarray[0] = 0;
			// Orange notch 0.18R wide at the rim, tapering to a point 0.18R inward.
			yarray[0] = -compassRadius;
			xarray[1] = compassRadius * (0.09);
			yarray[1] = -compassRadius;
			xarray[2] = compassRadius * (0.09);
			yarray[2] = -compassRadius + compassRadius * (0.1);
			xarray[3] = 0;
			yarray[3] = -compassRadius + compassRadius * (0.18);
			xarray[4] = -compassRadius * (0.09);
			yarray[4] = -compassRadius + compassRadius * (0.1);
			xarray[5] = -compassRadius * (0.09);
			yarray[5] = -compassRadius;
			xarray[6] = 0;
			yarray[6] = -compassRadius;

			Path needlePath = new Path();
			for (int ii = 0; ii <= 6; ii++) {
				int x1 = (int) (compassX + xarray[ii] * Math.cos(r) - yarray[ii] * Math.sin(r) + 0.5);
				int y1 = (int) (compassY + xarray[ii] * Math.sin(r) + yarray[ii] * Math.cos(r) + 0.5);

				if (ii == 0) {
					needlePath.moveTo(x1, y1);
				} else {
					needlePath.lineTo(x1, y1);
				}
			}
			
			needlePathCircle.close();

			paint.setColor(Color.rgb(255, 182, 36));
			paint.setStyle(Paint.Style.FILL);
			canvas.drawPath(needlePath, paint);
		}

		// Unrotated, so this marker stays at the top; it only needs north not to be -777, so it
		// can show while the needle is hidden for lack of a fix.
		if (northValid) {
			xarray[0] = 0;
			// Semi-transparent triangle, apex 0.75R above centre, base 0.58R above and 0.18R wide.
			yarray[0] = -compassRadius + compassRadius * (0.25) * 1.0;
			xarray[1] = compassRadius * (0.09) * 1.0;
			yarray[1] = -compassRadius * (0.58) * 1.0;
			xarray[2] = -compassRadius * (0.09) * 1.0;
			yarray[2] = -compassRadius * (0.58) * 1.0;
			xarray[3] = 0;
			yarray[3] = -compassRadius + compassRadius * (0.25) * 1.0;

			Path needlePath = new Path();
			for (int ii = 0; ii <= 3; ii++) {
				int x1 = (int) (compassX + xarray[ii] + 0.5);
				int y1 = (int) (compassY + yarray[ii] + 0.5);

				if (ii == 0) {
					needlePath.moveTo(x1, y1);
				} else {
					needlePath.lineTo(x1, y1);
				}
			}
			needlePath.close();

			paint.setColor(Color.argb(160, 0, 0, 144));
			paint.setStyle(Paint.Style.FILL);
			canvas.drawPath(needlePath, paint);

			// A stroked line in the same blue runs from 0.8R above centre to the rim.
			xarray[0] = 0;
			yarray[0] = -compassRadius + compassRadius * (0.2);
			xarray[1] = 0;
			yarray[1] = -compassRadius;
			
			Path needlePath2 = new Path();
			for (int ii = 0; ii <= 1; ii++) {
				int x1 = (int) (compassX + xarray[ii] + 0.5);
				int y1 = (int) (compassY + yarray[ii] + 0.5);

				if (ii == 0) {
					needlePath2.moveTo(x1, y1);
				} else {
					needlePath2.lineTo(x1, y1);
				}
			}
			
			needlePath2.close();

			paint.setStyle(Paint.Style.STROKE);
			canvas.drawPath(needlePath2, paint);
		}
	}
}
