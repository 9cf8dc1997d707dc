// A stand-in for the MIDP runtime on Android: javax.microedition.lcdui.Image on a Bitmap.
package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.Util.AndroidUtil;

import java.io.IOException;
import java.io.InputStream;

public class Image {

    final Bitmap bitmap;
    private final boolean mutable;

    private Image(Bitmap bitmap, boolean mutable) {
        this.bitmap = bitmap;
        this.mutable = mutable;
    }

    private static BitmapFactory.Options options() {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inScaled = false;
        o.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return o;
    }

    /** Decodes a PNG from the assets at its natural size; "/data/x.png" is the asset "data/x.png". */
    public static Image createImage(String name) throws IOException {
        // Resolves the name as an Android asset path rather than, as MIDP does, a resource of the
        // application JAR. A missing asset surfaces as the IOException from AssetManager.open.
        String path = name.startsWith("/") ? name.substring(1) : name;
        Bitmap b;
        try (InputStream in = AndroidUtil.am.open(path)) {
            b = BitmapFactory.decodeStream(in, null, options());
        }
        if (b == null) {
            throw new IOException("cannot decode image " + name);
        }
        return new Image(b, false);
    }

    public static Image createImage(byte[] data, int offset, int length) {
        Bitmap b = BitmapFactory.decodeByteArray(data, offset, length, options());
        if (b == null) {
            throw new IllegalArgumentException("cannot decode image data");
        }
        return new Image(b, false);
    }

    /** A mutable image, opaque white. */
    public static Image createImage(int width, int height) {
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xFFFFFFFF);
        return new Image(b, true);
    }

    public static Image createRGBImage(int[] rgb, int width, int height, boolean processAlpha) {
        int[] px = rgb;
        if (!processAlpha) {
            px = new int[width * height];
            for (int i = 0; i < px.length; i++) {
                px[i] = rgb[i] | 0xFF000000;
            }
        }
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        b.setPixels(px, 0, width, 0, 0, width, height);
        return new Image(b, false);
    }

    public Graphics getGraphics() {
        if (!mutable) {
            throw new IllegalStateException("image is immutable");
        }
        return new Graphics(bitmap);
    }

    /** Non-premultiplied ARGB, as MIDP gives it. */
    public void getRGB(int[] rgbData, int offset, int scanlength, int x, int y, int width, int height) {
        bitmap.getPixels(rgbData, offset, scanlength, x, y, width, height);
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap.getHeight();
    }
}
