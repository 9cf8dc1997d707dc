// A stand-in for the MIDP runtime on Android: javax.microedition.lcdui.Font.
package javax.microedition.lcdui;

import android.graphics.Paint;

/**
 * The one font the game uses, with fixed cell metrics: lines are 20 pixels high, a CJK character
 * is 20 wide and a Latin-1 character 10. Graphics draws each character centred in its cell, so
 * what is drawn always matches what is measured.
 */
public final class Font {

    public static final int FACE_SYSTEM = 0;
    public static final int STYLE_PLAIN = 0;
    public static final int SIZE_SMALL = 8;

    static final int HEIGHT = 20;
    /** Where the baseline sits below the top of a line. */
    static final int BASELINE = 16;
    static final float TEXT_SIZE = 18f;

    private static final Font SYSTEM = new Font();

    private Font() {
    }

    public static Font getFont(int face, int style, int size) {
        // All three arguments are ignored and the one font is always returned; MIDP picks a font
        // by face, style and size and rejects invalid values.
        return SYSTEM;
    }

    public int getHeight() {
        return HEIGHT;
    }

    public int charWidth(char c) {
        return c < 0x100 ? HEIGHT / 2 : HEIGHT;
    }

    public int stringWidth(String s) {
        int w = 0;
        for (int i = 0; i < s.length(); i++) {
            w += charWidth(s.charAt(i));
        }
        return w;
    }

    void apply(Paint p) {
        p.setTextSize(TEXT_SIZE);
    }
}
