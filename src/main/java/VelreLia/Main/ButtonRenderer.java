/*
 * Paints one button, chosen by arrayIndex, onto a canvas in layers. First comes a background: an
 * oval, a gradient or a flat fill. Then an optional bitmap glyph loaded from a file and
 * recoloured, a bold title with the glyph placed around it, and a rotating arrow for code 1249.
 * Last comes an outline chosen by the button style. Every colour, text, style and glyph code is
 * read per index from cLib. The measured title height is stored in
 * ScreenMetrics.titleHeights[arrayIndex] for other code to read. The shared Paint is changed
 * throughout (colour, text size, typeface, style, stroke width, anti-aliasing) and is never
 * restored, so callers get it in its last state.
 */
package VelreLia.Main;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;

public final class ButtonRenderer {
    /**
     * width and height are the button size in canvas pixels, and outlineWidth insets the
     * background and the title band. For button style 1 it is also the stroke width of the
     * outline.
     */
    public static void drawButton(final Canvas canvas, final Paint paint, final int arrayIndex, final int width, final int height, final int outlineWidth) {
        final Rect back = new Rect();
        final Rect dest = new Rect();
        final Rect src = new Rect();
        final RectF ovalR = new RectF();
        final float[] arrowX = new float[8];
        final float[] arrowY = new float[8];
        Bitmap stdGlyph = null;
        // This one colour fills the body and the title band, replaces magenta glyph pixels, and
        // strokes the style-1 outline when the border radius is 0.
        int titleColour = (int)cLib.TitleBackColor(arrayIndex);
        // Integer.parseInt throws NumberFormatException when the code text is not a decimal
        // integer, so every index drawn here needs a numeric code.
        final int code = Integer.parseInt(cLib.Code(arrayIndex));
        back.left = outlineWidth;
        back.right = width + outlineWidth;
        back.top = outlineWidth;
        back.bottom = height + outlineWidth;
        // A "bb" button with style 3 becomes an oval filled with the title background colour,
        // spanning the whole width and height. The rectangular body and, later, the title band are
        // not drawn for it.
        if (cLib.Type(arrayIndex).equals("bb") && cLib.ButtonStyle(arrayIndex) == 3) {
            paint.setARGB(0, 0, 0, 0);
            canvas.drawRect(outlineWidth, outlineWidth, width - outlineWidth * 2, height - outlineWidth * 2, paint);
            paint.setARGB(255, 0, 0, 0);
            paint.setColor(titleColour);
            ovalR.left = 0.0f;
            ovalR.right = width;
            ovalR.top = 0.0f;
            ovalR.bottom = height;
            canvas.drawOval(ovalR, paint);
        }
        else {
            paint.setColor(titleColour);
            // TitleBackStyle 1 replaces the flat fill with a top-to-bottom gradient. It runs from
            // the paragraph back colour to a lightened copy of that colour, so titleColour is not
            // used for the body in that case.
            if (cLib.TitleBackStyle(arrayIndex) == 1) {
                final int col2 = ScreenMetrics.lightenColor((int)cLib.ParBackColor(arrayIndex));
                final GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { (int)cLib.ParBackColor(arrayIndex), col2 });
                gradient.setBounds(outlineWidth, outlineWidth, width - outlineWidth * 2, height - outlineWidth * 2);
                gradient.draw(canvas);
            }
            else {
                canvas.drawRect(outlineWidth, outlineWidth, width - outlineWidth * 2, height - outlineWidth * 2, paint);
            }
        }
        // The code "0000" skips the glyph. Any other code is used as a file name, with ".bmp"
        // appended, under ScreenMetrics.baseDir.
        if (!cLib.StdGlyphCode(arrayIndex).equals("0000")) {
            final String bmpFileName = cLib.StdGlyphCode(arrayIndex);
            final BitmapFactory.Options stdGlyphOptions = new BitmapFactory.Options();
            stdGlyphOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
            stdGlyph = BitmapFactory.decodeFile(ScreenMetrics.baseDir + "/" + bmpFileName + ".bmp");
            // If decoding fails, stdGlyph stays null and everything below treats the button as
            // having no glyph.
            if (stdGlyph != null) {
                // decodeFile returns an immutable bitmap, and setPixels on it would throw
                // IllegalStateException, so a mutable ARGB_8888 copy is made first.
                stdGlyph = stdGlyph.copy(Bitmap.Config.ARGB_8888, true);
                final int[] allPixels = new int[stdGlyph.getWidth() * stdGlyph.getHeight()];
                stdGlyph.getPixels(allPixels, 0, stdGlyph.getWidth(), 0, 0, stdGlyph.getWidth(), stdGlyph.getHeight());
                // Magenta pixels take the title background colour
                for (int x = 0; x < stdGlyph.getWidth() * stdGlyph.getHeight(); ++x) {
                    if (allPixels[x] == Color.MAGENTA) {
                        allPixels[x] = titleColour;
                    }
                }
                stdGlyph.setPixels(allPixels, 0, stdGlyph.getWidth(), 0, 0, stdGlyph.getWidth(), stdGlyph.getHeight());
            }
        }
        // These stay 0 without a glyph, so the centring steps below treat a missing glyph as
        // zero-sized.
        int glyphW = 0;
        int glyphH = 0;
        if (stdGlyph != null) {
            glyphW = stdGlyph.getWidth();
            glyphH = stdGlyph.getHeight();
        }
        // The 3 is added before the positive test below, so the title block is skipped only when
        // the scaled size is -3 or lower.
        final int titleFontSize = ScreenMetrics.scaleFontSize(cLib.TitleFontSize(arrayIndex)) + 3;
        // The height is reset first so that a button without a title reports 0.
        ScreenMetrics.titleHeights[arrayIndex] = 0;
        int G_off = 0;
        int G_top = 0;
        if (cLib.TitleText(arrayIndex).length() > 0 && titleFontSize > 0) {
            paint.setTextSize(titleFontSize);
            paint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            String titleText = "";
            // Code "1275" keeps the text empty: the band is still painted and its height stored,
            // but no characters are drawn.
            if (!cLib.Code(arrayIndex).equals("1275")) {
                titleText = cLib.TitleText(arrayIndex);
            }
            // The height is measured on a fixed sample that has both tall letters and descenders
            // rather than on the title itself. This gives every title with the same font size the
            // same band height.
            final int titleHeight = AppState.textHeight(paint, "Agpqy");
            ScreenMetrics.titleHeights[arrayIndex] = titleHeight;
            // The band runs across the top of the button and is as tall as the measured height.
            // Style 3 skips it.
            if (cLib.ButtonStyle(arrayIndex) != 3) {
                paint.setColor(titleColour);
                back.left = outlineWidth;
                back.top = outlineWidth;
                back.bottom = ScreenMetrics.titleHeights[arrayIndex] + outlineWidth;
                back.right = width + outlineWidth;
                if (cLib.TitleBackStyle(arrayIndex) == 1) {
                    final int col3 = ScreenMetrics.lightenColor((int)cLib.ParBackColor(arrayIndex));
                    final GradientDrawable gradient2 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { (int)cLib.ParBackColor(arrayIndex), col3 });
                    gradient2.setBounds(back.left, back.top, back.right, back.bottom);
                    gradient2.draw(canvas);
                }
                else {
                    paint.setColor(titleColour);
                    canvas.drawRect(back.left, back.top, back.right, back.bottom, paint);
                }
            }
            paint.setColor((int)cLib.TitleForeColor(arrayIndex));
            // These preset values are discarded, because getTextBounds overwrites all four fields
            // with the text's bounds relative to its baseline origin. dest.right then holds about
            // the text width and dest.bottom its extent below the baseline, and the cases below
            // read these two as tempWidth and tempHeight.
            dest.left = 0;
            dest.right = width - 2 - 2;
            dest.top = 0;
            dest.bottom = height;
            paint.getTextBounds(titleText, 0, titleText.length(), dest);
            int G_width = 0;
            int G_height = 0;
            int G_Space = 0;
            // A loaded glyph gets a 5-pixel gap from the text. Without one, all three glyph terms
            // are 0 and the cases reduce to centred text.
            if (stdGlyph != null) {
                G_Space = 5;
                G_width = glyphW;
                G_height = glyphH;
            }
            // Glyph placement relative to the title text
            switch (cLib.GlyphStyle(arrayIndex)) {
                // Style 0 centres the text only. For example, width 100 and tempWidth 40 give left
                // 50 - 20 = 30 and right 71. The glyph offsets are zero, and style 0 never draws
                // the glyph.
                case 0: {
                    final int tempHeight = dest.bottom;
                    dest.top = (int)(height / 2 - tempHeight / 2 + 0.5);
                    dest.bottom = dest.top + tempHeight + 1;
                    final int tempWidth = dest.right;
                    dest.left = (int)(width / 2 - tempWidth / 2 + 0.5);
                    dest.right = dest.left + tempWidth + 1;
                    G_top = 0;
                    G_off = 0;
                    break;
                }
                // Style 2 lifts the text by half the glyph height plus half the gap. The glyph is
                // placed G_Space below the text's dest.bottom, centred horizontally plus one
                // pixel.
                case 2: {
                    final int tempHeight = dest.bottom;
                    final int tempWidth = dest.right;
                    dest.top = (int)(height / 2 - tempHeight / 2 - G_height / 2 - G_Space / 2 + 0.5);
                    dest.bottom = dest.top + tempHeight + 1;
                    dest.left = (int)(width / 2 - tempWidth / 2 + 0.5);
                    dest.right = dest.left + tempWidth + 1;
                    G_off = (int)((long)(width / 2 - G_width / 2 + 0.5) + 1L);
                    G_top = dest.bottom + G_Space;
                    break;
                }
                // Style 1 pushes the text down and puts the glyph above it. For example, height
                // 60, tempHeight 4, glyph 20 high and gap 5 give text top (int)(30 - 2 + 10 + 2 +
                // 0.5) = 40 and glyph top 28 - 10 - 2 + 1 = 17.
                case 1: {
                    final int tempHeight = dest.bottom;
                    final int tempWidth = dest.right;
                    dest.top = (int)(1.0 * (height / 2 - tempHeight / 2 + G_height / 2 + G_Space / 2 + 0.5));
                    dest.bottom = dest.top + tempHeight + 1;
                    dest.left = (int)(1.0 * (width / 2 - tempWidth / 2 + 0.5));
                    dest.right = dest.left + tempWidth + 1;
                    G_off = (width - G_width) / 2 + 1;
                    G_top = (height - tempHeight) / 2 - G_height / 2 - G_Space / 2 + 1;
                    break;
                }
                // Style 3 centres the glyph, gap and text as one row, with the glyph on the left.
                // For example, width 100, text 40, glyph 20 and gap 5 give G_off (int)(50 - 32 +
                // 0.5) = 18 and text left 5 + 20 + 18 = 43.
                case 3: {
                    final int tempHeight = dest.bottom;
                    final int tempWidth = dest.right;
                    G_off = (int)(width / 2 - (tempWidth + G_width + G_Space) / 2 + 0.5);
                    G_top = (int)(height / 2 - G_height / 2 + 0.5);
                    dest.top = (int)(height / 2 - tempHeight / 2 + 0.5);
                    dest.bottom = dest.top + tempHeight + 1;
                    dest.left = G_Space + (G_width + G_off);
                    dest.right = dest.left + tempWidth + 1;
                    break;
                }
                // Style 4 uses the same row with the text first. With the same numbers, text left
                // is 18, right is 59, and the glyph starts at 64.
                case 4: {
                    final int tempHeight = dest.bottom;
                    final int tempWidth = dest.right;
                    dest.top = (int)(height / 2 - tempHeight / 2 + 0.5);
                    dest.bottom = dest.top + tempHeight + 1;
                    dest.left = (int)(width / 2 - (G_width + tempWidth + G_Space) / 2 + 0.5);
                    dest.right = dest.left + tempWidth + 1;
                    G_off = dest.right + G_Space;
                    G_top = (int)(height / 2 - G_height / 2 + 0.5);
                    break;
                }
            }
            paint.setColor((int)cLib.TitleForeColor(arrayIndex));
            // drawText takes its y as the baseline, so the text sits 4 pixels below the computed
            // dest.bottom. A GlyphStyle outside 0 to 4 leaves dest as the raw bounds from
            // getTextBounds.
            canvas.drawText(titleText, dest.left, dest.bottom + 4, paint);
        }
        // With no title drawn, any glyph style above 0 centres the glyph in the whole button and
        // overrides the offsets from the switch. For example, width 100 and glyph width 20 give
        // G_off 40.
        if ((cLib.TitleText(arrayIndex).length() == 0 || titleFontSize == 0) && cLib.GlyphStyle(arrayIndex) > 0) {
            G_off = (width - glyphW) / 2;
            G_top = (height - glyphH) / 2;
        }
        // A glyph that loaded is still not drawn when GlyphStyle is 0 or negative.
        if (cLib.GlyphStyle(arrayIndex) > 0 && stdGlyph != null) {
            canvas.drawBitmap(stdGlyph, G_off, G_top, null);
        }
        // North arrow button
        if (cLib.Code(arrayIndex).equals("1249")) {
            // The map's angle is negated and wrapped once into 0 to 360 degrees, then turned into
            // radians. The arrow shape is given north-up in units of wid, half the shorter side.
            double bearing = cLib.GetMapVerticleAngle(AppState.mapX, AppState.mapY, 1, AppState.mapAngle);
            final int cx = width / 2;
            final int cy = height / 2;
            final float wid = (width < height) ? cx : cy;
            bearing *= -1.0;
            if (bearing < 0.0) {
                bearing += 360.0;
            }
            if (bearing > 360.0) {
                bearing -= 360.0;
            }
            bearing *= AppState.degToRad;
            // Points 0 to 4 trace the tip, right rear, notch and left rear, then return to the
            // tip.
            arrowX[0] = 0.0f;
            arrowY[0] = (float)(wid * -0.7);
            arrowX[1] = (float)(wid * 0.5);
            arrowY[1] = (float)(wid * 0.55);
            arrowX[2] = (float)(wid * 0.0);
            arrowY[2] = (float)(wid * 0.25);
            arrowX[3] = (float)(wid * -0.5);
            arrowY[3] = (float)(wid * 0.55);
            arrowX[4] = (float)(wid * 0.0);
            arrowY[4] = (float)(wid * -0.7);
            final Path skewPath = new Path();
            // Each point is rotated about the centre (cx, cy) and rounded to whole pixels. For
            // example, wid 50, centre (50, 50) and 90 degrees move the tip (0, -35) to (85, 50),
            // pointing right.
            for (int x2 = 0; x2 < 5; ++x2) {
                final float x3 = (int)(cx + arrowX[x2] * Math.cos(bearing) - arrowY[x2] * Math.sin(bearing) + 0.5);
                final float y2 = (int)(cy + arrowX[x2] * Math.sin(bearing) + arrowY[x2] * Math.cos(bearing) + 0.5);
                if (x2 == 0) {
                    skewPath.moveTo(x3, y2);
                }
                else {
                    skewPath.lineTo(x3, y2);
                }
            }
            skewPath.close();
            if (AppState.nightMode) {
                paint.setColor(-32768);
            }
            else {
                paint.setColor(-8224126);
            }
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawPath(skewPath, paint);
            // This second path runs from the right rear corner to the point under the notch and on
            // to the left rear corner, then goes back along the same lines. It uses the same
            // rotation and is filled in another colour.
            arrowX[0] = (float)(wid * 0.5);
            arrowY[0] = (float)(wid * 0.65);
            arrowX[1] = (float)(wid * 0.0);
            arrowY[1] = (float)(wid * 0.35);
            arrowX[2] = (float)(wid * -0.5);
            arrowY[2] = (float)(wid * 0.65);
            arrowX[3] = (float)(wid * 0.0);
            arrowY[3] = (float)(wid * 0.35);
            arrowX[4] = (float)(wid * 0.5);
            arrowY[4] = (float)(wid * 0.65);
            final Path control = new Path();
            for (int x2 = 0; x2 < 5; ++x2) {
                final float x3 = (int)(cx + arrowX[x2] * Math.cos(bearing) - arrowY[x2] * Math.sin(bearing) + 0.5);
                final float y2 = (int)(cy + arrowX[x2] * Math.sin(bearing) + arrowY[x2] * Math.cos(bearing) + 0.5);
                if (x2 == 0) {
                    control.moveTo(x3, y2);
                }
                else {
                    control.lineTo(x3, y2);
                }
            }
            control.close();
            paint.setColor(-11513776);
            canvas.drawPath(control, paint);
        }
        // The rectangle is reset to the full button so that the outline frames the whole area,
        // title band included.
        back.left = 0;
        back.right = width;
        back.top = 0;
        back.bottom = height;
        // Style 0 strokes a 4-pixel grey frame. An Android stroke is centred on the edge, so half
        // of it falls outside the rectangle.
        if (cLib.ButtonStyle(arrayIndex) == 0) {
            paint.setStrokeWidth(4.0f);
            paint.setStyle(Paint.Style.STROKE);
            paint.setARGB(255, 130, 130, 130);
            canvas.drawRect(back.left, back.top, back.right, back.bottom, paint);
        }
        // Style 1 strokes with width outlineWidth. A positive BorderRadius rounds the corners with
        // that radius on both axes, and in both branches the colour is the title background
        // colour.
        if (cLib.ButtonStyle(arrayIndex) == 1) {
            paint.setARGB(255, 130, 130, 130);
            paint.setStrokeWidth(outlineWidth);
            paint.setStyle(Paint.Style.STROKE);
            back.left = 0;
            back.right = width;
            back.top = 0;
            back.bottom = height;
            if (cLib.BorderRadius(arrayIndex) > 0) {
                paint.setColor((int)cLib.TitleBackColor(arrayIndex));
                ovalR.left = back.left;
                ovalR.top = back.top;
                ovalR.right = back.right;
                ovalR.bottom = back.bottom;
                canvas.drawRoundRect(ovalR, cLib.BorderRadius(arrayIndex), cLib.BorderRadius(arrayIndex), paint);
            }
            else {
                paint.setColor(titleColour);
                canvas.drawRect(back.left, back.top, back.right, back.bottom, paint);
            }
        }
    }
}
