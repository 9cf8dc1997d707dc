/*
 * Drives the game from launch through the title screens with simulated keys, taps and lifecycle
 * calls. It checks the state number the driver reports: 8 is the main menu, 21 the save slots, 22
 * settings, 23 help, 24 about, 2 pause and 1 once exit is confirmed. It also reads the static
 * fields those screens change. GameRunner gives each test a fresh sandbox, so the menu index,
 * media switches and save slots start at their defaults in every method. Each driver is closed by
 * try-with-resources at the end of its test.
 */
package com;

import android.graphics.Bitmap;

import com.MIDENIA.cwaEX.CWAMediaControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

import javax.microedition.media.Player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * The title screens: main menu, settings, help and about, more games, exit, pause, save slots;
 * a save the storage refuses; music.
 */
@RunWith(GameRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainMenuTest {

    /** Launches the game and waits for the main menu (state 8). */
    static GameDriver menu() {
        GameDriver d = GameDriver.launch();
        d.waitUntil("the main menu", () -> d.state() == 8);
        return d;
    }

    /** Moves the menu to item position i with the next-item key and opens it. */
    static void open(GameDriver d, int i) {
        // Loops until the index matches. Each left press moves one item forward, wrapping after
        // the last, so reaching 5 from 0 takes five presses. The argument i must be a reachable
        // item, 0 to 5 in this menu, or the loop never ends.
        while (GameManager.mainMenuIndex != i) {
            d.key("left");
        }
        d.key("fire");
    }

    @Test
    public void startShowsTheMainMenu() {
        try (GameDriver d = menu()) {
            assertEquals(0, GameManager.mainMenuIndex);
            d.waitFrames(2);
            // A freshly created 640×360 ARGB bitmap is all transparent zero pixels. A screen that
            // differs from it after two frames has had something painted on it.
            assertFalse("the menu is drawn", d.screen().sameAs(Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888)));
        }
    }

    @Test
    public void menuMovesByKeysAndTouchAndWraps() {
        try (GameDriver d = menu()) {
            d.key("left");
            assertEquals(1, GameManager.mainMenuIndex);
            // Taps along y 315 act on the menu. Tracing this test: x 20 moves forward (1 to 2), x
            // 200 moves back (1 to 0), and x 100 opens the current item, here item 0, the save
            // slots.
            d.tap(20, 315);
            assertEquals(2, GameManager.mainMenuIndex);
            d.key("right");
            d.tap(200, 315);
            assertEquals(0, GameManager.mainMenuIndex);
            d.key("right");
            assertEquals("moving back from the first item wraps to the last", 5, GameManager.mainMenuIndex);
            d.key("left");
            d.tap(100, 315);
            d.waitUntil("the save slots", () -> d.state() == 21);
        }
    }

    @Test
    public void settingsToggleMusicAndEffects() {
        try (GameDriver d = menu()) {
            open(d, 1);
            d.waitUntil("settings", () -> d.state() == 22);
            // Switch 1 is music and switch 0 is effects, as the messages below show. On a row, a
            // tap at x 250 turns it off and a tap at x 380 turns it on; y 120 is the music row and
            // y 215 the effects row.
            assertEquals(1, CWAMediaControl.getMediaSwitch((byte) 1));
            d.tap(250, 120);
            assertEquals("music off", 0, CWAMediaControl.getMediaSwitch((byte) 1));
            d.tap(380, 120);
            assertEquals("music on again", 1, CWAMediaControl.getMediaSwitch((byte) 1));
            d.tap(250, 215);
            assertEquals("effects off", 0, CWAMediaControl.getMediaSwitch((byte) 0));
            // The top-right tap leaves settings. Effects still reading 0 in the main menu shows
            // that the change outlives the screen.
            d.tap(610, 20);
            d.waitUntil("the main menu", () -> d.state() == 8);
            assertEquals(0, CWAMediaControl.getMediaSwitch((byte) 0));
        }
    }

    @Test
    public void helpScrollsAndGoesBack() {
        try (GameDriver d = menu()) {
            open(d, 2);
            d.waitUntil("help", () -> d.state() == 23);
            d.waitFrames(2);
            Bitmap before = d.screen();
            // Twelve presses move the text far enough that the frame no longer matches the
            // snapshot taken before.
            for (int i = 0; i < 12; i++) {
                d.key("down");
            }
            assertFalse("the text scrolled", before.sameAs(d.screen()));
            // The rsk key backs out of help to the main menu.
            d.key("rsk");
            d.waitUntil("the main menu", () -> d.state() == 8);
        }
    }

    @Test
    public void aboutShowsAndGoesBackByTouch() {
        try (GameDriver d = menu()) {
            open(d, 3);
            d.waitUntil("about", () -> d.state() == 24);
            d.tap(500, 330);
            d.waitUntil("the main menu", () -> d.state() == 8);
        }
    }

    @Test
    public void moreGamesAsksTheStandInAndStays() {
        try (GameDriver d = menu()) {
            open(d, 4);
            // This item only shows a toast; the state never leaves the main menu.
            d.waitUntil("the more-games note", () -> ShadowToast.getLatestToast() != null);
            assertEquals(8, d.state());
        }
    }

    @Test
    public void exitCancelledThenConfirmed() {
        try (GameDriver d = menu()) {
            open(d, 5);
            // Declining leaves mainMenuIndex on the exit item, so the single fire press below
            // reopens the same prompt before accepting it.
            d.answerDialog(false);
            d.waitUntil("the main menu", () -> d.state() == 8);
            d.key("fire");
            d.answerDialog(true);
            d.waitUntil("the Activity finishing", () -> d.activity().isFinishing());
            // State 1 is what remains once the game loop has ended after the confirmed exit.
            assertEquals("the game loop ends", 1, d.state());
        }
    }

    @Test
    public void pauseThenResumeByTapAndByBack() {
        try (GameDriver d = menu()) {
            // pause() shows the pause screen (2). After resume() the game stays on that screen
            // until a tap or the rsk key returns it to the menu; both ways are tried.
            d.controller().pause();
            d.waitUntil("the pause screen", () -> d.state() == 2);
            d.controller().resume();
            d.tap(320, 180);
            d.waitUntil("the main menu", () -> d.state() == 8);
            d.controller().pause();
            d.waitUntil("the pause screen", () -> d.state() == 2);
            d.controller().resume();
            d.key("rsk");
            d.waitUntil("the main menu", () -> d.state() == 8);
        }
    }

    @Test
    public void saveSlotsShowThreeEmptySlotsAndBack() {
        try (GameDriver d = menu()) {
            d.key("fire");
            d.waitUntil("the save slots", () -> d.state() == 21);
            // Each rmsData row is one slot, and its first entry marks whether the slot is in use.
            // In a fresh sandbox every row starts at 0.
            for (int[] row : GameManager.getInstance().rmsData) {
                assertEquals("empty slot", 0, row[0]);
            }
            d.key("rsk");
            d.waitUntil("the main menu", () -> d.state() == 8);
        }
    }

    /** A save that the storage refuses is reported as failed, and its slot stays empty. */
    @Test
    public void refusedSaveIsReportedAndItsSlotStaysEmpty() throws Exception {
        try (GameDriver d = WorldTest.world()) {
            // slot 0 is record 1; a folder stands where its new file would be written
            assertTrue(new File(d.activity().getFilesDir(), "rms/XCJ/1.rec.tmp").mkdirs());
            // (30, 320) is the quick-save button in the world view.
            d.tap(30, 320);
            d.waitUntil("the answer", () -> Dialog.isDrawDialog);
            // showDialogStr is private, so it is read by reflection as a char array and compared
            // with the failure text.
            Field text = Dialog.class.getDeclaredField("showDialogStr");
            text.setAccessible(true);
            assertEquals("存 储 失 败", new String((char[]) text.get(Dialog.getInstance())));
            // Slot 0's mark is still 0, so the refused save left no used slot behind.
            assertEquals(0, GameManager.getInstance().rmsData[0][0]);
        }
    }

    /** A new track closes the one it replaces: the world's music closes the menu's. */
    @Test
    public void worldMusicClosesTheMenusTrack() {
        try (GameDriver d = WorldTest.menu()) {
            CWAMediaControl music = GameManager.getMusic();
            // The menu's track index and its Player are taken before the new game, so the same
            // object can be checked after it is replaced.
            int menuTrack = music.getNowIndex();
            Player menu = music.sndMusic[menuTrack];
            assertEquals(Player.STARTED, menu.getState());
            WorldTest.newGame(d);
            assertNotEquals(menuTrack, music.getNowIndex());
            assertEquals(Player.STARTED, music.sndMusic[music.getNowIndex()].getState());
            // CLOSED rather than merely stopped shows that the old Player was released once the
            // world's track started.
            assertEquals(Player.CLOSED, menu.getState());
        }
    }
}
