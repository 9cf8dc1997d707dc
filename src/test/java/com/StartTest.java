/*
 * Launches the game and checks that the loop keeps counting and painting frames at 640×360. It
 * then calls engine helpers directly: screen halves, the point the stick reaches, image loading
 * and the platform check. Private glyph-lookup overloads are invoked by reflection with small
 * hand-made index tables. Text wrapping is checked by drawing into an image and scanning its
 * pixels.
 */
package com;

import android.graphics.Bitmap;

import com.MIDENIA.CWACommon;
import com.MIDENIA.CWADraw;
import com.MIDENIA.CWATools;
import com.MIDENIA.CWAUIFonts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Method;
import java.util.HashSet;

import javax.microedition.lcdui.Image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The launcher starts the game loop: frames go by and the canvas is painted; the engine helpers it draws with. */
@RunWith(GameRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void gameLoopRunsAndPaints() {
        try (GameDriver d = GameDriver.launch()) {
            int count = MainCanvas.gameCount;
            int painted = d.frames();
            d.waitFrames(5);
            // Both counters must rise by at least the five frames waited: gameCount for loop steps
            // and d.frames() for painted frames.
            assertTrue("frames advance", MainCanvas.gameCount >= count + 5);
            assertTrue("frames are painted", d.frames() >= painted + 5);

            Bitmap screen = d.screen();
            assertEquals(640, screen.getWidth());
            assertEquals(360, screen.getHeight());
            // More than one distinct pixel value means the canvas is not a single flat fill.
            assertTrue("the screen shows more than one colour", colours(screen) > 1);
        }
    }

    /** Screen halves, the stick's reach, the platform check, a missing image file, glyph search, wrapped text. */
    @Test
    public void engineHelpersKeepTheirWord() throws Exception {
        try (GameDriver d = GameDriver.launch()) {
            assertEquals(320, CWACommon.getHalfWidth());
            assertEquals(180, CWACommon.getHalfHeight());
            // The centre is (300, 200) with radius 80 and the target (500, 200) lies 200 away. The
            // result must lie 80 from the centre, within 1.
            int[] p = CWATools.getCircleAry(80, 300, 200, 500, 200);
            assertEquals("the stick reaches its radius", 80, CWATools.distance(300, 200, p[0], p[1]), 1);
            // Only checks that the call completes in this environment.
            CWATools.checkIsSimulate();
            assertFalse("a missing file loads no image", CWATools.loadImage("/data/img/", "none", new Image[1]));

            CWAUIFonts fonts = new CWAUIFonts(12);
            Method asc = CWAUIFonts.class.getDeclaredMethod("getFontDataOffset", char.class, byte[].class, int.class);
            Method hzk = CWAUIFonts.class.getDeclaredMethod("getFontDataOffset", char.class, short[].class, int.class);
            asc.setAccessible(true);
            hzk.setAccessible(true);
            // 'A' sorts below 'B', the first entry of the byte index, so the lookup returns -1.
            assertEquals("a code below the index is absent", -1, asc.invoke(fonts, 'A', new byte[] {'B', 'C'}, 12));
            // The short table stores each code minus 32768 to fit the signed range. U+4E00 lies
            // below the first entry U+6211, so it is absent too.
            assertEquals(-1, hzk.invoke(fonts, '\u4e00', new short[] {(short) (0x6211 - 32768), (short) (0x6212 - 32768)}, 24));

            // 33 wide characters in a 90-pixel box: no line may run past it (1 pixel of outline).
            Image img = Image.createImage(200, 300);
            CWADraw.drawStringWidth(img.getGraphics(), new String(new char[33]).replace('\0', '\u6211'), 0, 0, 90, 0xffff00, 0);
            int[] px = new int[200 * 300];
            img.getRGB(px, 0, 200, 0, 0, 200, 300);
            for (int i = 0; i < px.length; i++) {
                // Columns 0 to 91 hold the 90-pixel box plus its outline. Every pixel from x 92 on
                // must equal pixel (199, 0), which drawing never touches.
                assertTrue("drawn at x " + (i % 200), i % 200 < 92 || px[i] == px[199]);
            }
        }
    }

    /**
     * Counts the distinct ARGB values across the whole bitmap.
     */
    private static int colours(Bitmap b) {
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        HashSet<Integer> set = new HashSet<>();
        for (int p : px) {
            set.add(p);
        }
        return set.size();
    }
}
