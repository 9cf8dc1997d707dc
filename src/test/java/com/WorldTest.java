/*
 * Plays scene 7 from a new game and steers the party with held keys, stick drags and taps. It
 * checks positions, items, money, flags and saves by reading the game's static fields. The helpers
 * start a game (world, newGame), wait out dialogs (walkable), walk to a spot and navigate the
 * in-game menu; SmsTest reuses them. menu() here shortens the frame budget, so waits counted in
 * frames take less wall time. One test builds event bytes by hand to check how GarroDor reads
 * them.
 */
package com;

import android.view.KeyEvent;

import com.GarroDor.GarroDor;
import com.MIDENIA.CWACommon;
import com.MIDENIA.cwaEX.CWASprActor;
import com.MIDENIA.cwabase2d.CWADataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/**
 * A new game and the world of scene 7: the opening, walking (keys, stick, tap), doors, talk and
 * choice, box, trigger, task tracker, quick save, continue and delete.
 */
@RunWith(GameRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WorldTest {

    /** Room 0 places (tools/datagen/World.java). */
    static final int START_X = 100, START_Y = 300, DOOR_X = 590, DOOR_Y = 180;

    /**
     * Launches, opens the first (empty) slot, skips the opening text and turns the opening
     * event's pages until the world is walkable (state 19).
     */
    static GameDriver world() {
        // Uses this class's menu(), with the shortened frame budget, not the one in MainMenuTest.
        GameDriver d = menu();
        newGame(d);
        return d;
    }

    /** From the main menu, starts a new game on the first slot (empty) and waits for the world. */
    static void newGame(GameDriver d) {
        // Fire on item 0 opens the save slots. Fire again picks slot 0, which is empty, so the
        // opening text (15) and then the opening event (17) follow.
        d.key("fire");
        d.waitUntil("the save slots", () -> d.state() == 21);
        d.key("fire");
        d.waitUntil("the opening text", () -> d.state() == 15);
        d.key("fire");
        d.waitUntil("the opening event", () -> d.state() == 17);
        walkable(d);
    }

    /**
     * Launches and waits for the main menu, with a frame budget of 15 ms instead of 60: the game
     * counts its time in frames, so it plays the same, only sooner.
     */
    static GameDriver menu() {
        GameDriver d = GameDriver.launch();
        // setFPS(15) runs right after launch, so the menu and everything after it use the shorter
        // budget.
        CWACommon.setFPS(15);
        d.waitUntil("the main menu", () -> d.state() == 8);
        return d;
    }

    /** Turns dialog pages with confirm until the world is back (state 19), then a few frames. */
    static void walkable(GameDriver d) {
        // At most 40 presses, stopping early at state 19. The wait that follows covers a dialog
        // still drawn or a screen still dark.
        for (int i = 0; i < 40 && d.state() != 19; i++) {
            d.key("fire");
        }
        d.waitUntil("the world", () -> d.state() == 19 && !Dialog.isDrawDialog && !GameWorld.isScreenDark);
        d.waitFrames(3);
    }

    static CWASprActor lead() {
        // followID[0] is the lead member's index into worldSprite.
        return CWADataManager.worldSprite[HeroControl.followID[0]];
    }

    /** Holds a key for n frames, as a finger does. */
    static void hold(GameDriver d, String key, int frames) {
        int code = GameDriver.keyCode(key);
        // Separate down and up events keep the key held during the frames between them, unlike a
        // single press.
        d.activity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        d.waitFrames(frames);
        d.activity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        // Two frames after the release let the movement settle before positions are read.
        d.waitFrames(2);
    }

    /** Taps a spot and waits until the party has walked there (the path is done). */
    static void walkTo(GameDriver d, int x, int y) {
        d.tap(x, y);
        // checkPathFind returning false means the path has been walked.
        d.waitUntil("the walk to " + x + "," + y, () -> !CWAAStar.getInstance().checkPathFind());
        d.waitFrames(2);
    }

    @Test
    public void newGameShowsTheOpeningThenTheWorld() {
        try (GameDriver d = menu()) {
            d.key("fire");
            d.waitUntil("the save slots", () -> d.state() == 21);
            d.key("fire");
            d.waitUntil("the opening text", () -> d.state() == 15);
            assertTrue(GameManager.isNewGame);
            d.key("fire");
            // State 11 is the loading step between the opening text and the event.
            d.waitUntil("loading", () -> d.state() == 11);
            d.waitUntil("the opening event", () -> d.state() == 17);
            assertEquals(7, GameManager.sceneID);
            assertEquals(0, GameManager.roomID);
            walkable(d);
            // A value of 2 in taskInfo[0][0] means task 0 has been accepted.
            assertEquals("task 0 accepted", 2, CWADataManager.taskInfo[0][0]);
            assertEquals("heroes 1 and 2 joined", 2, HeroControl.followLenth);
            assertEquals(START_X, lead().getActorX());
            assertEquals(START_Y, lead().getActorY());
        }
    }

    @Test
    public void keysWalkAndTheWallStops() {
        try (GameDriver d = world()) {
            // Four frames to the right move only x. The fourteen frames up then bring y below 220
            // with x unchanged.
            hold(d, "right", 4);
            assertTrue("right", lead().getActorX() > START_X);
            assertEquals(START_Y, lead().getActorY());
            int x = lead().getActorX();
            hold(d, "up", 14);
            assertTrue("up", lead().getActorY() < 220);
            assertEquals(x, lead().getActorX());
            // Forty frames to the right would carry the party well past x 320. Stopping between
            // 250 and 320 shows that the wall blocked it.
            hold(d, "right", 40);
            assertTrue("stopped by the wall in column 8: " + lead().getActorX(),
                    lead().getActorX() > 250 && lead().getActorX() < 320);
        }
    }

    @Test
    public void dragStickMovesTheParty() {
        try (GameDriver d = world()) {
            // Dragging from (200, 200) to (300, 200) pushes the stick right, and the party must
            // move more than 20 pixels.
            d.drag(200, 200, 300, 200);
            assertTrue("moved right", lead().getActorX() > START_X + 20);
            d.drag(300, 200, 300, 100);
            assertTrue("moved up", lead().getActorY() < START_Y - 20);
        }
    }

    @Test
    public void tapWalksThereAroundTheWall() {
        try (GameDriver d = world()) {
            // A one-element array lets the lambda keep the lowest point it has seen.
            final int[] lowest = {0};
            d.tap(400, 100);
            d.waitUntil("the walk", () -> {
                CWASprActor l = lead();
                // Only positions with x from 310 to 370 count. The largest y seen there must reach
                // 240, which shows the path went below the wall.
                if (l.getActorX() >= 310 && l.getActorX() <= 370) {
                    lowest[0] = Math.max(lowest[0], l.getActorY());
                }
                return !CWAAStar.getInstance().checkPathFind();
            });
            assertTrue("went round below the wall (y " + lowest[0] + ")", lowest[0] >= 240);
            // The party must arrive within 20 pixels of the tap point on each axis.
            assertTrue("arrived: " + lead().getActorX() + "," + lead().getActorY(),
                    Math.abs(lead().getActorX() - 400) <= 20 && Math.abs(lead().getActorY() - 100) <= 20);
        }
    }

    /** From the bottom right, a tap left of the wall's top: 13 cells left and 10 up, 24 cells. */
    @Test
    public void tapTakesTheShortestPath() throws Exception {
        try (GameDriver d = world()) {
            walkTo(d, 560, 300);
            d.tap(300, 100);
            // pathMax is private. It is read right after the tap, while the new path is set, and
            // must be 24.
            Field f = CWAAStar.class.getDeclaredField("pathMax");
            f.setAccessible(true);
            assertEquals(24, f.getInt(CWAAStar.getInstance()));
        }
    }

    /**
     * Script events: two items, the first with two numbers and two string indices. Read without a
     * name table the second item still starts in step; an index past the table stops the read.
     */
    @Test
    public void eventItemsReadInStep() throws Exception {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bo);
        // The stream is the count 2, then item 0 (type 9, header bytes 4 and 2, shorts 1, 2, 0,
        // 1), then item 1 (type 11, header bytes 1 and 1, short 5).
        out.writeShort(2);
        out.writeShort(9);
        out.writeByte(4);
        out.writeByte(2);
        out.writeShort(1);
        out.writeShort(2);
        out.writeShort(0);
        out.writeShort(1);
        out.writeShort(11);
        out.writeByte(1);
        out.writeByte(1);
        out.writeShort(5);
        byte[] b = bo.toByteArray();
        GarroDor e = new GarroDor();
        // With a null name table, item 1's type 11 and first parameter 5 come out right only if
        // item 0 used exactly its own bytes.
        e.init(new DataInputStream(new ByteArrayInputStream(b)), 0, null);
        assertEquals(11, e.eventItem[1].getType());
        assertEquals(5, e.eventItem[1].getPara()[0]);
        // With a one-name table, an index of 1 is past its end, so init throws IOException instead
        // of reading on.
        assertThrows(IOException.class,
                () -> new GarroDor().init(new DataInputStream(new ByteArrayInputStream(b)), 0, new String[] {"a"}));
    }

    @Test
    public void doorLeadsToTheCaveAndBack() {
        try (GameDriver d = world()) {
            d.tap(DOOR_X, DOOR_Y);
            // Room 1, state 19 and a screen no longer dark together mean the cave is shown.
            d.waitUntil("the cave", () -> GameManager.roomID == 1 && d.state() == 19 && !GameWorld.isScreenDark);
            d.waitFrames(3);
            assertEquals(7, GameManager.sceneID);
            assertEquals("on the cave's door", 60, lead().getActorX());
            assertEquals(300, lead().getActorY());
            // A short step right, then a long walk left, takes the party out through the cave's
            // door at x 60.
            hold(d, "right", 6);
            hold(d, "left", 20);
            d.waitUntil("the village", () -> GameManager.roomID == 0 && d.state() == 19 && !GameWorld.isScreenDark);
            assertEquals("on the village door", DOOR_X, lead().getActorX());
        }
    }

    @Test
    public void oldManTalksAndEachOptionDoesWhatItSays() {
        try (GameDriver d = world()) {
            int money = HeroControl.heroMoney;
            d.tap(200, 120);
            d.waitUntil("the talk", () -> d.state() == 17);
            // Up to 20 fire presses turn the talk's pages until the option list appears.
            for (int i = 0; i < 20 && !Dialog.isDrawOption; i++) {
                d.key("fire");
            }
            assertTrue("the choice", Dialog.isDrawOption);
            d.key("fire"); // 收下盘缠
            walkable(d);
            // Accepting adds 100. Choosing the other option in the second talk leaves the money
            // where it was.
            assertEquals(money + 100, HeroControl.heroMoney);

            // Fire talks to the old man again from where the party stands.
            d.key("fire");
            d.waitUntil("the talk again", () -> d.state() == 17);
            for (int i = 0; i < 20 && !Dialog.isDrawOption; i++) {
                d.key("fire");
            }
            d.key("down");
            d.key("fire"); // 不用了
            walkable(d);
            assertEquals(money + 100, HeroControl.heroMoney);
        }
    }

    @Test
    public void boxGivesItsItemOnceAndStaysTakenAfterLoad() {
        try (GameDriver d = world()) {
            int had = HeroControl.getItemNum(800, -1);
            walkTo(d, 100, 130);
            // Up to three taps, stopping as soon as the prize dialog shows.
            for (int i = 0; i < 3 && !Dialog.isDrawDialog; i++) {
                d.tap(100, 130);
            }
            d.waitUntil("the prize", () -> Dialog.isDrawDialog);
            d.tap(320, 180);
            d.waitUntil("the world", () -> !Dialog.isDrawDialog);
            // Item 800 rises by 2, and the box no longer counts as open for taking.
            assertEquals(had + 2, HeroControl.getItemNum(800, -1));
            assertFalse("box taken", SpriteProp.isBoxOpen((short) 0));
            // Stepping away and back, pressing fire and tapping the box must give nothing more.
            hold(d, "down", 4);
            hold(d, "up", 8);
            d.key("fire");
            d.tap(100, 130);
            assertFalse(Dialog.isDrawDialog);
            assertEquals(had + 2, HeroControl.getItemNum(800, -1));

            d.tap(30, 320); // quick save, then load it from the in-game menu: system → 读取 → slot 0
            d.waitUntil("saved", () -> Dialog.isDrawDialog);
            d.tap(320, 180);
            openSystem(d);
            // (250, 130) is the load entry, and (320, 80) then picks slot 0.
            d.tap(250, 130);
            d.waitFrames(3);
            d.tap(320, 80);
            d.waitUntil("the loaded world", () -> d.state() == 19 && !GameWorld.isScreenDark);
            assertFalse("box still taken", SpriteProp.isBoxOpen((short) 0));
            // Sprite 5 stays hidden after loading, along with the taken flag.
            assertFalse(CWADataManager.worldSprite[5].isVisible());
        }
    }

    @Test
    public void triggerPlaysItsEventOnce() {
        try (GameDriver d = world()) {
            int money = HeroControl.heroMoney;
            // Reaching (480, 130) plays the trigger's event. It gives 50 and leaves the trigger
            // closed.
            d.tap(480, 130);
            d.waitUntil("the trigger's event", () -> d.state() == 17);
            walkable(d);
            assertEquals(money + 50, HeroControl.heroMoney);
            assertFalse("closed", SpriteTrigger.isTriggerOpen((byte) 0));
        }
    }

    @Test
    public void trackerPointsAtTheDoor() throws Exception {
        try (GameDriver d = world()) {
            Field f = GameManager.class.getDeclaredField("tracker");
            f.setAccessible(true);
            CWASprActor tracker = (CWASprActor) f.get(GameManager.getInstance());
            // Action 2 points right from the start. From (580, 270), below the door at (590, 180),
            // action 0 points up.
            assertEquals("door to the right", 2, tracker.getAction());
            walkTo(d, 580, 270);
            assertEquals("door straight up", 0, tracker.getAction());
        }
    }

    @Test
    public void quickSaveContinueAndDelete() {
        try (GameDriver d = world()) {
            // The party moves first, so the saved position differs from the start.
            d.drag(200, 200, 300, 200);
            int x = lead().getActorX(), y = lead().getActorY();
            d.tap(30, 320);
            d.waitUntil("saved", () -> Dialog.isDrawDialog);
            // A value of 3 in rmsData[0][0] marks slot 0 as holding a save.
            assertEquals(3, GameManager.getInstance().rmsData[0][0]);
            d.tap(320, 180);
            backToMainMenu(d);

            d.key("fire");
            d.waitUntil("the save slots", () -> d.state() == 21);
            d.key("fire");
            // Fire on a used slot continues the save instead of starting anew, so the world
            // returns with the saved position.
            d.waitUntil("the saved world", () -> d.state() == 19 && !GameWorld.isScreenDark);
            assertEquals(x, lead().getActorX());
            assertEquals(y, lead().getActorY());

            backToMainMenu(d);
            d.key("fire");
            d.waitUntil("the save slots", () -> d.state() == 21);
            d.tap(500, 100); // slot 0's delete button
            d.tap(500, 214); // confirm
            // Deleting sets the slot's mark back to 0.
            assertEquals(0, GameManager.getInstance().rmsData[0][0]);
        }
    }

    /**
     * Moving the cursor in the in-game load list and backing out changes the slot a quick save
     * goes to (GameManager.rmsIndex): the save's data must land in the slot that the list then
     * marks as saved.
     */
    @Test
    public void quickSaveWritesTheSlotItMarks() {
        try (GameDriver d = world()) {
            openSystem(d);
            d.tap(250, 130); // 读取
            d.waitFrames(3);
            // down moves the load cursor to slot 1, and the two rsk presses leave the list and
            // then the menu.
            d.key("down");
            d.key("rsk");
            d.key("rsk");
            d.waitUntil("the world", () -> !MenuUI.isDrawUI);
            d.tap(30, 320);
            d.waitUntil("saved", () -> Dialog.isDrawDialog);
            GameManager m = GameManager.getInstance();
            // The quick save follows the moved cursor. The in-memory mark and the stored record
            // must both say slot 1.
            assertEquals(1, GameManager.rmsIndex);
            assertEquals(3, m.rmsData[1][0]);
            assertTrue("slot 1 holds the save", m.gameRMS.haveRecord(1));
            assertFalse("slot 0 stays empty", m.gameRMS.haveRecord(0));
        }
    }

    /** Opens the in-game menu on its system page. */
    static void openSystem(GameDriver d) {
        // (600, 30) opens the in-game menu and (60, 310) its system page. Eight frames after each
        // tap let the menu open before the next one.
        d.tap(600, 30);
        d.waitFrames(8);
        d.tap(60, 310);
        d.waitFrames(8);
    }

    /** In-game menu → system → back to main menu → confirm. */
    static void backToMainMenu(GameDriver d) {
        openSystem(d);
        // (470, 270) is the back-to-main-menu entry and (460, 200) its confirm.
        d.tap(470, 270);
        d.waitFrames(3);
        d.tap(460, 200);
        d.waitUntil("the main menu", () -> d.state() == 8);
    }

    /** The room's map loads every image slot of its module set, slot 0 as well. */
    @Test
    public void mapLoadsEveryImageSlotOfItsModules() throws Exception {
        try (GameDriver d = world()) {
            // _mapImg is private, and every entry in it, index 0 included, must be non-null.
            Field f = com.MIDENIA.cwabase2d.CWAMap.class.getDeclaredField("_mapImg");
            f.setAccessible(true);
            for (Object img : (Object[]) f.get(com.MIDENIA.cwabase2d.CWAMap.getInstance())) {
                assertTrue("loaded", img != null);
            }
        }
    }
}
