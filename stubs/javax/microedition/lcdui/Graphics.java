// A stand-in for the MIDP runtime on Android: javax.microedition.lcdui.Graphics on an Android Canvas.
package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Draws into a Bitmap with MIDP rules: colours are opaque RGB, setClip replaces the clip, drawRect
 * covers (w+1)×(h+1) pixels, lines include both ends, drawRegion places the transformed region by
 * its anchor, and text sits on the fixed cells of Font.
 */
public class Graphics {

    public static final int HCENTER = 1;
    public static final int VCENTER = 2;
    public static final int LEFT = 4;
    public static final int RIGHT = 8;
    public static final int TOP = 16;
    public static final int BOTTOM = 32;
    public static final int BASELINE = 64;

    private final android.graphics.Canvas canvas;
    private final int base;
    private final Paint fill = new Paint();
    private final Paint image = new Paint();
    private final Paint text = new Paint();
    private final Rect src = new Rect();
    private final RectF dst = new RectF();
    private final Matrix matrix = new Matrix();
    private final float[] values = new float[9];
    private Font font;

    Graphics(Bitmap target) {
        canvas = new android.graphics.Canvas(target);
        base = canvas.save();
        fill.setAntiAlias(false);
        fill.setStyle(Paint.Style.FILL);
        image.setAntiAlias(false);
        image.setFilterBitmap(false);
        text.setAntiAlias(true);
        reset();
    }

    /** The state MIDP guarantees at the start of paint: full clip, black, default font. */
    void reset() {
        canvas.restoreToCount(base);
        canvas.save();
        setColor(0);
        setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
    }

    public void setColor(int rgb) {
        int c = 0xFF000000 | rgb;
        fill.setColor(c);
        text.setColor(c);
    }

    public void setFont(Font f) {
        font = f;
        f.apply(text);
    }

    public void setClip(int x, int y, int w, int h) {
        canvas.restoreToCount(base);
        canvas.save();
        if (w <= 0 || h <= 0) {
            canvas.clipRect(0, 0, 0, 0);
        } else {
            canvas.clipRect(x, y, x + w, y + h);
        }
    }

    public void fillRect(int x, int y, int w, int h) {
        if (w > 0 && h > 0) {
            canvas.drawRect(x, y, x + w, y + h, fill);
        }
    }

    public void drawRect(int x, int y, int w, int h) {
        if (w < 0 || h < 0) {
            return;
        }
        if (w < 2 || h < 2) {
            canvas.drawRect(x, y, x + w + 1, y + h + 1, fill);
            return;
        }
        canvas.drawRect(x, y, x + w + 1, y + 1, fill);
        canvas.drawRect(x, y + h, x + w + 1, y + h + 1, fill);
        canvas.drawRect(x, y + 1, x + 1, y + h, fill);
        canvas.drawRect(x + w, y + 1, x + w + 1, y + h, fill);
    }

    public void drawLine(int x1, int y1, int x2, int y2) {
        if (x1 == x2 || y1 == y2) {
            canvas.drawRect(Math.min(x1, x2), Math.min(y1, y2), Math.max(x1, x2) + 1, Math.max(y1, y2) + 1, fill);
            return;
        }
        canvas.drawLine(x1 + 0.5f, y1 + 0.5f, x2 + 0.5f, y2 + 0.5f, fill);
        canvas.drawRect(x1, y1, x1 + 1, y1 + 1, fill);
        canvas.drawRect(x2, y2, x2 + 1, y2 + 1, fill);
    }

    public void fillArc(int x, int y, int w, int h, int startAngle, int arcAngle) {
        if (w > 0 && h > 0) {
            dst.set(x, y, x + w, y + h);
            // MIDP turns counter-clockwise from 3 o'clock, Android clockwise.
            canvas.drawArc(dst, -startAngle, -arcAngle, true, fill);
        }
    }

    public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
        Path p = new Path();
        p.moveTo(x1, y1);
        p.lineTo(x2, y2);
        p.lineTo(x3, y3);
        p.close();
        canvas.drawPath(p, fill);
    }

    public void drawString(String str, int x, int y, int anchor) {
        int left = textLeft(x, font.stringWidth(str), anchor);
        int top = textTop(y, anchor);
        for (int i = 0; i < str.length(); i++) {
            left += drawCell(str.charAt(i), left, top);
        }
    }

    public void drawChar(char c, int x, int y, int anchor) {
        drawCell(c, textLeft(x, font.charWidth(c), anchor), textTop(y, anchor));
    }

    private int drawCell(char c, int left, int top) {
        int w = font.charWidth(c);
        if (c > ' ') {
            String s = String.valueOf(c);
            float glyph = text.measureText(s);
            canvas.drawText(s, left + (w - glyph) / 2, top + Font.BASELINE, text);
        }
        return w;
    }

    private static int textLeft(int x, int w, int anchor) {
        if ((anchor & HCENTER) != 0) {
            return x - w / 2;
        }
        if ((anchor & RIGHT) != 0) {
            return x - w;
        }
        return x;
    }

    /** TOP wins over BOTTOM over BASELINE over VCENTER; 0 is TOP. */
    private static int textTop(int y, int anchor) {
        if ((anchor & TOP) != 0) {
            return y;
        }
        if ((anchor & BOTTOM) != 0) {
            return y - Font.HEIGHT;
        }
        if ((anchor & BASELINE) != 0) {
            return y - Font.BASELINE;
        }
        if ((anchor & VCENTER) != 0) {
            return y - Font.HEIGHT / 2;
        }
        return y;
    }

    private static int imageLeft(int x, int w, int anchor) {
        if ((anchor & HCENTER) != 0) {
            return x - w / 2;
        }
        if ((anchor & RIGHT) != 0) {
            return x - w;
        }
        return x;
    }

    private static int imageTop(int y, int h, int anchor) {
        if ((anchor & VCENTER) != 0) {
            return y - h / 2;
        }
        if ((anchor & BOTTOM) != 0) {
            return y - h;
        }
        return y;
    }

    public void drawImage(Image img, int x, int y, int anchor) {
        // A null image is skipped here, while MIDP throws NullPointerException. A BASELINE anchor,
        // which MIDP rejects for images with IllegalArgumentException, is placed as TOP by
        // imageTop.
        if (img == null) {
            return;
        }
        canvas.drawBitmap(img.bitmap, imageLeft(x, img.getWidth(), anchor),
                imageTop(y, img.getHeight(), anchor), image);
    }

    /**
     * Copies a region of src, transformed by a Sprite TRANS_* value, so that the anchor point of
     * the transformed region lands on (x_dest, y_dest). A region reaching past the image is cut to
     * the image.
     */
    public void drawRegion(Image src, int x_src, int y_src, int width, int height, int transform,
            int x_dest, int y_dest, int anchor) {
        if (transform < 0 || transform > 7) {
            throw new IllegalArgumentException("transform " + transform);
        }
        // Cutting the region to the image is where this differs from MIDP, which throws
        // IllegalArgumentException when the region exceeds the source image. For example, x_src -5
        // with width 20 on a 10-wide image gives x0 0, x1 10, w 10.
        int x0 = Math.max(x_src, 0);
        int y0 = Math.max(y_src, 0);
        int x1 = Math.min(x_src + width, src.getWidth());
        int y1 = Math.min(y_src + height, src.getHeight());
        int w = x1 - x0;
        int h = y1 - y0;
        if (w <= 0 || h <= 0) {
            return;
        }
        int tw = transform < 4 ? w : h;
        int th = transform < 4 ? h : w;
        int dx = imageLeft(x_dest, tw, anchor);
        int dy = imageTop(y_dest, th, anchor);
        this.src.set(x0, y0, x1, y1);
        if (transform == 0) {
            dst.set(dx, dy, dx + w, dy + h);
            canvas.drawBitmap(src.bitmap, this.src, dst, image);
            return;
        }
        // Maps the region's own coordinates (u, v) to the destination, per Sprite's table.
        float a = 0, b = 0, c = 0, d = 0, e = 0, f = 0;
        switch (transform) {
        case 1: a = 1; e = -1; f = h; break;
        case 2: a = -1; c = w; e = 1; break;
        case 3: a = -1; c = w; e = -1; f = h; break;
        case 4: b = 1; d = 1; break;
        case 5: b = -1; c = h; d = 1; break;
        case 6: b = 1; d = -1; f = w; break;
        default: b = -1; c = h; d = -1; f = w; break;
        }
        values[0] = a; values[1] = b; values[2] = c + dx;
        values[3] = d; values[4] = e; values[5] = f + dy;
        values[6] = 0; values[7] = 0; values[8] = 1;
        matrix.setValues(values);
        canvas.save();
        canvas.concat(matrix);
        dst.set(0, 0, w, h);
        canvas.drawBitmap(src.bitmap, this.src, dst, image);
        canvas.restore();
    }

    /** scanlength 0 repeats the first row on every row. */
    public void drawRGB(int[] rgbData, int offset, int scanlength, int x, int y, int width, int height,
            boolean processAlpha) {
        if (width <= 0 || height <= 0) {
            return;
        }
        int rows = scanlength == 0 ? 1 : height;
        int[] px = new int[width * rows];
        for (int r = 0; r < rows; r++) {
            for (int i = 0; i < width; i++) {
                int v = rgbData[offset + r * scanlength + i];
                px[r * width + i] = processAlpha ? v : v | 0xFF000000;
            }
        }
        Bitmap b = Bitmap.createBitmap(px, width, rows, Bitmap.Config.ARGB_8888);
        src.set(0, 0, width, rows);
        dst.set(x, y, x + width, y + height);
        canvas.drawBitmap(b, src, dst, image);
        b.recycle();
    }
}
