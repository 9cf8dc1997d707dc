package com;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The launcher starts the game loop: frames go by and the canvas is painted. */
@RunWith(GameRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void gameLoopRunsAndPaints() {
        try (GameDriver d = GameDriver.launch()) {
            int count = MainCanvas.gameCount;
            int painted = d.frames();
            d.waitFrames(5);
            assertTrue("frames advance", MainCanvas.gameCount >= count + 5);
            assertTrue("frames are painted", d.frames() >= painted + 5);

            Bitmap screen = d.screen();
            assertEquals(640, screen.getWidth());
            assertEquals(360, screen.getHeight());
            assertTrue("the screen shows more than one colour", colours(screen) > 1);
        }
    }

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
