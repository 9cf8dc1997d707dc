/*
 * Drives the in-game menu end to end under Robolectric with native graphics, so touches land on
 * what the game really draws. Each test takes a fresh world from WorldTest.world() and closes its
 * GameDriver through try-with-resources. It then writes the game's static state (HeroControl,
 * CWADataManager, MenuUI, Sms, GameManager) directly, plays keys, taps and drags, and asserts on
 * that static state afterwards. The small helpers turn a row, tab, cell or button index into the
 * centre of where the menu draws it. field and array read MenuUI's private fields by reflection so
 * tests can check page indices and popup geometry.
 */
package com;

import android.graphics.Bitmap;

import com.MIDENIA.CWACommon;
import com.MIDENIA.cwaEX.CWASprActor;
import com.MIDENIA.cwabase2d.CWADataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The in-game menu (jobs 43-60): pages, equipment, bag, skills, XingXiu, tasks, stove, the NPC
 * shop and the system page. Each test starts a new game, sets up through the game's static fields
 * what a short player path cannot reach, and then plays the job with keys and touches.
 */
@RunWith(GameRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameMenuTest {

    /** Opens the in-game menu with the left soft key; the first page (the team) shows. */
    static MenuUI menu(GameDriver d) {
        // The left soft key opens the menu. waitUntil polls until MenuUI.isDrawUI is set, and the
        // two extra frames let the first page draw before any touch that depends on its layout.
        d.key("lsk");
        d.waitUntil("the menu", () -> MenuUI.isDrawUI);
        d.waitFrames(2);
        // This is the same singleton that field and array read by reflection.
        return MenuUI.getInstance();
    }

    /** Touches row i of the menu's left column: 0 team, 1 skills, 2 XingXiu, 3 bag, 4 tasks, 5 stove, 6 system. */
    static void page(GameDriver d, int i) {
        // Rows start at y 16 and are 46 high, so adding 23 reaches a row's middle; row 3 (bag) is
        // touched at y = 16 + 138 + 23 = 177, and x 60 lies in the left column.
        d.tap(60, 16 + 46 * i + 23);
    }

    /**
     * Reads a private numeric or boolean field of the current MenuUI: a Boolean gives 1 or 0, and
     * any other Number is narrowed with intValue, so a field of another type fails the cast. Any
     * reflection failure, such as a misspelt field name, becomes an AssertionError, so the test
     * fails with the cause attached.
     */
    static int field(String name) {
        // A name ending in ".length" asks for an array's length instead; "tempTaskInfo.length"
        // drops its last 7 characters and reads the array "tempTaskInfo".
        if (name.endsWith(".length")) {
            return array(name.substring(0, name.length() - 7)).length;
        }
        try {
            Field f = MenuUI.class.getDeclaredField(name);
            f.setAccessible(true);
            Object v = f.get(MenuUI.getInstance());
            return v instanceof Boolean ? ((Boolean) v ? 1 : 0) : ((Number) v).intValue();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Uses the same reflection as field but returns the array itself; the cast to Object[] only
     * succeeds for arrays of objects, not of primitives.
     */
    static Object[] array(String name) {
        try {
            Field f = MenuUI.class.getDeclaredField(name);
            f.setAccessible(true);
            return (Object[]) f.get(MenuUI.getInstance());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Touches button i (0 is the right-most) of the open item popup, where the game draws it. */
    static void popupButton(GameDriver d, int i) {
        // Waits one frame so popupX, popupY and popupH describe the popup that was just opened,
        // not the previous one.
        d.waitFrames(1);
        // Buttons step 100 leftwards from popupX + 107, and 46 more reaches a button's middle:
        // button 0 is at popupX + 153 and button 1 at popupX + 53.
        int x = field("popupX") + 107 - 100 * i + 46;
        // The button row sits under popupH lines of text of the current font height, 15 below the
        // popup top, plus 23 to the button's middle.
        int y = field("popupH") * CWACommon.getFontHeight() + field("popupY") + 15 + 23;
        d.tap(x, y);
    }

    /** Writes the screen to DIR/NAME.png when -Dmenu.shots=DIR is given (to look at while writing). */
    static void shot(GameDriver d, String name) {
        // Without the property nothing is written, so the tests behave the same with or without
        // screenshots.
        String dir = System.getProperty("menu.shots");
        if (dir == null) {
            return;
        }
        // One frame first, so the picture shows the result of the last input.
        d.waitFrames(1);
        // The result of mkdirs is not checked; if the directory is missing, the FileOutputStream
        // throws and the IOException becomes an AssertionError.
        new File(dir).mkdirs();
        try (OutputStream o = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality argument of 100 has no effect on the image.
            d.screen().compress(Bitmap.CompressFormat.PNG, 100, o);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Dismisses a one-line notice (any touch closes it). */
    static void dismiss(GameDriver d) {
        // Waiting for the notice first keeps the tap from landing before it shows. Waiting for it
        // to close afterwards means the next input reaches the menu and not the dialog.
        d.waitUntil("a notice", () -> Dialog.isDrawDialog);
        d.tap(320, 180);
        d.waitUntil("the notice to close", () -> !Dialog.isDrawDialog);
    }

    @Test
    public void menuOpensSwitchesPagesAndCloses() {
        try (GameDriver d = WorldTest.world()) {
            MenuUI m = menu(d);
            shot(d, "pages-0");
            // Walking from page 6 down to 0 makes every tap a real change, and it ends on page 0,
            // the page the menu opened on.
            for (int i = 6; i >= 0; i--) {
                page(d, i);
                assertEquals("page " + i, i, field("mIndex1"));
                shot(d, "pages-" + i);
            }
            d.key("rsk");
            assertFalse("the back key closes the menu", MenuUI.isDrawUI);
            // This is the same state value that later tests wait for when the world is back after
            // leaving the purchase page or after loading.
            assertEquals(19, d.state());
            menu(d);
            page(d, 6);
            // On the system page the touch at (615, 25), near the top-right corner, closes the
            // menu as the back key does.
            d.tap(615, 25);
            assertFalse("the back button closes it too", MenuUI.isDrawUI);
        }
    }

    @Test
    public void equipReplaceLevelAndSetBonus() {
        try (GameDriver d = WorldTest.world()) {
            // Gives one of each candidate piece: 305 and 313 for the body slot, and 413 to 713 for
            // slots 2 to 5.
            for (int id : new int[] {305, 313, 413, 513, 613, 713}) {
                HeroControl.addItem((short) id, (short) 1);
            }
            // Records the lead's HP limit, f_heroPro[0][0], before the set bonus so a rise can be
            // checked.
            int hp = HeroControl.f_heroPro[0][0];
            menu(d);
            // the body slot (cat 3) holds 300; its candidates are 305 (level 11) and 313 (level 1)
            d.tap(EQU_X[1] + 25, EQU_Y[1] + 25);
            shot(d, "equ-list");
            // The candidate list starts at (150, 210), so this touches the first candidate, 305.
            d.tap(150 + 25, 210 + 25);
            shot(d, "equ-popup");
            // Button 0 is the right-most button of the item popup, used here to equip.
            popupButton(d, 0);
            shot(d, "equ-low");
            dismiss(d);
            // heroEqu[hero][slot][0] holds the item id worn in that slot.
            assertEquals("a too-low level is refused", 300, HeroControl.heroEqu[0][1][0]);
            // The second candidate is one cell (55) to the right, which is 313.
            d.tap(150 + 55 + 25, 210 + 25);
            popupButton(d, 0);
            assertEquals("313 replaces 300", 313, HeroControl.heroEqu[0][1][0]);
            assertEquals("300 goes back to the bag", 1, HeroControl.getItemNum(300, -1));
            for (int slot = 2; slot <= 5; slot++) {
                d.tap(EQU_X[slot] + 25, EQU_Y[slot] + 25);
                d.tap(150 + 25, 210 + 25);
                popupButton(d, 0);
                // Slot s receives item (s + 2) × 100 + 13, so slot 2 gets 413 and slot 5 gets 713.
                assertEquals((slot + 2) * 100 + 13, HeroControl.heroEqu[0][slot][0]);
            }
            shot(d, "equ-set");
            // heroEquBUFF[0][6] holds the set bonus, which is 4 once all five pieces are worn.
            assertEquals("the set bonus", 4, HeroControl.heroEquBUFF[0][6]);
            assertTrue("it raises the HP limit", HeroControl.f_heroPro[0][0] > hp);
            // taking a piece off breaks the set
            hp = HeroControl.f_heroPro[0][0];
            // Unloads 713 through HeroControl directly rather than through the menu; the returned
            // true is asserted.
            assertTrue(HeroControl.unloadEquip(0, 713, true));
            // -1 in heroEquBUFF[0][6] means no set bonus.
            assertEquals("no set bonus", -1, HeroControl.heroEquBUFF[0][6]);
            assertTrue("the HP limit falls back", HeroControl.f_heroPro[0][0] < hp);
        }
    }

    /** Touches bag tab i: 0 weapons, 1 armour, 2 trinkets, 3 medicine, 4 materials. */
    static void bagTab(GameDriver d, int i) {
        // Tabs are 76 apart from x 200, and 30 more reaches a tab's middle; tab 3 (medicine) is
        // touched at x = 200 + 228 + 30 = 458.
        d.tap(200 + 76 * i + 30, 30 + 17);
    }

    /** Touches bag cell i (8 a row). */
    static void bagCell(GameDriver d, int i) {
        // Cell i is in column i % 8 and row i / 8, 55 apart; cell 9 is touched at (165 + 55 + 25,
        // 70 + 55 + 25) = (245, 150).
        d.tap(165 + i % 8 * 55 + 25, 70 + i / 8 * 55 + 25);
    }

    @Test
    public void bagTabsUseEquipAndSell() {
        try (GameDriver d = WorldTest.world()) {
            HeroControl.addItem((short) 800, (short) 2);
            HeroControl.addItem((short) 100, (short) 1);
            HeroControl.addItem((short) 900, (short) 5);
            // Drops the lead's current HP, n_heroPro[0][0], to 10 so the medicine has something to
            // restore.
            HeroControl.n_heroPro[0][0] = 10;
            menu(d);
            page(d, 3);
            shot(d, "bag-weapons");
            // The right soft key comes before the arrow key; the next assertion shows the arrow
            // then moves the tab index from 0 to 1.
            d.key("rsk");
            d.key("right");
            assertEquals("the next tab by key", 1, field("mIndex3"));
            bagTab(d, 3);
            assertEquals("a tab by touch", 3, field("mIndex3"));
            // use a medicine on the lead hero
            bagCell(d, 0);
            shot(d, "bag-med-popup");
            popupButton(d, 0);
            assertTrue("the heroes to choose from", field("isShowHeroCh") != 0);
            shot(d, "bag-heroes");
            // The fire key picks the highlighted hero, here the lead.
            d.key("fire");
            assertTrue("HP rises", HeroControl.n_heroPro[0][0] > 10);
            // Of the two 800 added, one is left.
            assertEquals("one 800 is used", 1, HeroControl.getItemNum(800, -1));
            // Thirty frames pass before the second fire key, which closes the hero chooser.
            d.waitFrames(30);
            shot(d, "bag-used");
            d.key("fire");
            assertFalse(field("isShowHeroCh") != 0);
            // equip a weapon from the bag on the second hero
            bagTab(d, 0);
            bagCell(d, 0);
            popupButton(d, 0);
            // Hero columns are 120 wide from x 139, with 60 to a column's middle, so this picks
            // the second hero (index 1).
            d.tap(139 + 120 + 60, 175);
            shot(d, "bag-equipped");
            dismiss(d);
            assertEquals(100, HeroControl.heroEqu[1][0][0]);
            // One 100 was equipped, yet the bag still counts one 100; the message says this is the
            // weapon that was taken off.
            assertEquals("the old weapon is in the bag", 1, HeroControl.getItemNum(100, -1));
            // sell two materials
            bagTab(d, 4);
            bagCell(d, 0);
            popupButton(d, 0);
            // The control at (385, 143) raises the amount to sell from one to two.
            d.tap(385 + 32, 143 + 32);
            shot(d, "bag-sell");
            int money = HeroControl.heroMoney;
            // The confirm button at (482, 225) completes the sale.
            d.tap(482 + 25, 225 + 25);
            dismiss(d);
            // The price is 10 each, so two add 20.
            assertEquals("money rises by the price of two", money + 2 * 10, HeroControl.heroMoney);
            // Five 900 less the two sold leaves three.
            assertEquals(3, HeroControl.getItemNum(900, -1));
        }
    }

    @Test
    public void healingSkillOutsideBattleAndBack() {
        try (GameDriver d = WorldTest.world()) {
            // Only the second hero is hurt, so the heal has a clear target and the lead stays at
            // full HP.
            HeroControl.n_heroPro[1][0] = 10;
            int mp = HeroControl.n_heroPro[0][1];
            menu(d);
            page(d, 1);
            // the lead's first skill is 回春术 (heal one, 8 MP)
            d.tap(150 + 25, 210 + 25);
            shot(d, "skill-popup");
            // The use button of the skill popup is 90 × 46 at (494, 257); 45 and 23 reach its
            // middle.
            d.tap(494 + 45, 257 + 23);
            shot(d, "skill-heroes");
            d.tap(139 + 120 + 60, 175);
            assertTrue("the second hero is healed", HeroControl.n_heroPro[1][0] > 10);
            // Only the caster's MP, n_heroPro[0][1], falls, by the skill's 8.
            assertEquals("the caster pays the MP", mp - 8, HeroControl.n_heroPro[0][1]);
            d.waitFrames(30);
            shot(d, "skill-used");
            // The right soft key closes the hero chooser and leaves the menu open.
            d.key("rsk");
            assertFalse(field("isShowHeroCh") != 0);
            // on a full hero it is refused
            d.tap(150 + 25, 210 + 25);
            d.tap(494 + 45, 257 + 23);
            // Column 0 is the lead, who is at full HP, so the heal is refused with a notice and no
            // MP is spent.
            d.tap(139 + 60, 175);
            shot(d, "skill-refused");
            dismiss(d);
            assertEquals(mp - 8, HeroControl.n_heroPro[0][1]);
            // 春风化雨 (level 12) heals each hero by the caster's stat 5: 200 * 20 / 100 + 100
            HeroControl.heroLv[0] = 12;
            HeroControl.f_heroPro[0][5] = 20;
            HeroControl.n_heroPro[1][0] = 10;
            HeroControl.n_heroPro[2][0] = 10;
            // The second skill's cell is at (260, 265).
            d.tap(260 + 25, 265 + 25);
            d.tap(494 + 45, 257 + 23);
            shot(d, "skill-all");
            // Touching any hero column applies this skill to every hero.
            d.tap(139 + 120 + 60, 175);
            shot(d, "skill-all-used");
            assertEquals(150, HeroControl.n_heroPro[1][0]);
            assertEquals(150, HeroControl.n_heroPro[2][0]);
            d.waitFrames(30);
            // The first right soft key closes the chooser; after the skill is selected again, the
            // next one closes the whole menu.
            d.key("rsk");
            d.tap(150 + 25, 210 + 25);
            d.key("rsk");
            assertFalse("the back key leaves the skill page", MenuUI.isDrawUI);
        }
    }

    /** Touches the button of entry i of an open popup that lists several items side by side. */
    static void popupEntry(GameDriver d, int i) {
        // Entries are 205 apart from popupX + 151, and the button row is 38 below the popup's
        // popupH text lines; entry 0 is at popupX + 151.
        d.waitFrames(1);
        d.tap(field("popupX") + 151 + i * 205, field("popupY") + field("popupH") * CWACommon.getFontHeight() + 38);
    }

    @Test
    public void xingXiuEquipFeedLevelAndBuffSlots() {
        try (GameDriver d = WorldTest.world()) {
            // getXX gives XingXiu 0 to the party, and two 820 are added: one for the level-up and
            // one for feeding.
            HeroControl.getXX((short) 0);
            HeroControl.addItem((short) 820, (short) 2);
            menu(d);
            page(d, 2);
            shot(d, "xx-page");
            // Touching (290, 90) on the XingXiu page equips the first XingXiu on the lead.
            d.tap(290, 90);
            shot(d, "xx-equipped");
            dismiss(d);
            assertEquals("the lead carries XingXiu 0", 0, HeroControl.heroXXID[0]);
            // XingXiuPro[id][0] holds the level and XingXiuPro[id][1] holds the state, where 2 is
            // the value seen after equipping.
            assertEquals("it is marked equipped", 2, CWADataManager.XingXiuPro[0][1]);
            // level up: the medicine for level 1 is 820, which raises it to level 2
            d.tap(170 + 46, 249 + 23);
            shot(d, "xx-up");
            popupEntry(d, 0);
            dismiss(d);
            assertEquals(2, CWADataManager.XingXiuPro[0][0]);
            // feed (offered while AP is below 100): 820 at level 2 adds 10 AP
            SpriteXingXiu.xingXiuAP[0] = 50;
            d.tap(291 + 46, 249 + 23);
            shot(d, "xx-feed");
            popupEntry(d, 0);
            dismiss(d);
            // 50 + 10 = 60, the level stays 2, and both 820 have now been used.
            assertEquals(60, SpriteXingXiu.xingXiuAP[0]);
            assertEquals(2, CWADataManager.XingXiuPro[0][0]);
            assertEquals(0, HeroControl.getItemNum(820, -1));
            // 真言: slot 0, then the XingXiu's level-1 buff 神行 (run and fly faster)
            d.tap(410 + 25, 250 + 25);
            d.tap(150 + 25, 50 + 25);
            shot(d, "xx-buff-popup");
            popupButton(d, 0);
            shot(d, "xx-buff-on");
            // heroEquBUFF[0][7] holds the 真言 buff id, 17 for 神行, which raises runSpeed and
            // flySpeed to the values below.
            assertEquals(17, HeroControl.heroEquBUFF[0][7]);
            assertEquals(9, HeroControl.runSpeed);
            assertEquals(16, HeroControl.flySpeed);
            d.tap(410 + 25, 250 + 25);
            // Reopening 真言 and touching (300, 270) takes the buff off; runSpeed returns to 7.
            d.tap(300 + 46, 270 + 23);
            assertEquals("unequipped", -1, HeroControl.heroEquBUFF[0][7]);
            assertEquals(7, HeroControl.runSpeed);
            // 省力, XingXiu 1's level-1 真言, cuts the stove time until it is taken off
            HeroControl.getXX((short) 1);
            d.tap(410 + 25, 250 + 25);
            // The second XingXiu's buff is one row down, 55 below the first.
            d.tap(150 + 25, 105 + 25);
            popupButton(d, 0);
            assertEquals(11, HeroControl.heroEquBUFF[0][7]);
            // With buff 11 on, MenuUI's timeReduced is 20, and it returns to 0 once the buff is
            // taken off.
            assertEquals(20, field("timeReduced"));
            d.tap(410 + 25, 250 + 25);
            d.tap(300 + 46, 270 + 23);
            assertEquals(0, field("timeReduced"));
            // the speed check looks at every hero of the party, the last one too
            HeroControl.heroEquBUFF[HeroControl.followID[0]][7] = 17;
            HeroControl.heroEquBUFF[HeroControl.followID[1]][7] = 17;
            // The assertion expects checkSpeedBuff to return true in this state, where not every
            // party member has the buff.
            assertTrue("the third hero has no 神行", HeroControl.getInstance().checkSpeedBuff());
        }
    }

    @Test
    public void taskTabsListsAndMainReward() {
        try (GameDriver d = WorldTest.world()) {
            menu(d);
            page(d, 4);
            shot(d, "task-main");
            // field reads the length of MenuUI's tempTaskInfo, which has two entries on the main
            // tab.
            assertEquals("the main tasks", 2, field("tempTaskInfo.length"));
            // Task tabs are 76 apart from x 150, with 30 more to a tab's middle; this one is tab
            // 1.
            d.tap(150 + 76 + 30, 25 + 17);
            assertEquals("the side tasks", 1, field("mIndex3"));
            // Rows are 45 high from y 80, so y = 80 + 45 + 20 falls inside row 1, stored in
            // mIndex4.
            d.tap(175 + 70, 80 + 45 + 20);
            assertEquals("the second row", 1, field("mIndex4"));
            shot(d, "task-side");
            d.tap(150 + 2 * 76 + 30, 25 + 17);
            assertEquals("the daily tasks", 2, field("mIndex3"));
            shot(d, "task-daily");
            // the first main task is finished: claim its reward (100 money and 5 flint)
            CWADataManager.taskInfo[0][0] = 3;
            CWADataManager.taskInfo[0][2] = 1;
            d.tap(150 + 30, 25 + 17);
            int money = HeroControl.heroMoney;
            // The claim button sits below three lines of text under y 180, plus 24 and 22 to its
            // middle.
            int claimY = 180 + 3 * CWACommon.getFontHeight() + 24 + 22;
            d.tap(320 + 68 + 38, claimY);
            shot(d, "task-reward");
            dismiss(d);
            assertEquals(money + 100, HeroControl.heroMoney);
            // An exact 5 means the fresh world starts with no flint.
            assertEquals(5, HeroControl.flintMoney);
            assertEquals("claimed", 2, CWADataManager.taskInfo[0][2]);
            d.tap(320 + 68 + 38, claimY);
            // A second touch opens no notice and pays nothing more.
            assertFalse("only once", Dialog.isDrawDialog);
            assertEquals(money + 100, HeroControl.heroMoney);
            // a finished collect task for 900 does not stop the count of a later one
            CWADataManager.taskInfo[3][0] = 3;
            CWADataManager.taskInfo[3][2] = 1;
            // Task 5 is a collect task in state 2 for item 900, with count field [5][1] starting
            // at 0. After one 900 is added, the count must equal the number in the bag, even
            // though task 3 is already finished.
            CWADataManager.taskInfo[5][0] = 2;
            CWADataManager.taskInfo[5][1] = 0;
            CWADataManager.taskInfo[5][4] = 900;
            HeroControl.addItem((short) 900, (short) 1);
            assertEquals(HeroControl.getItemNum(900, -1), CWADataManager.taskInfo[5][1]);
        }
    }

    /** Touches stove i (4 a row). */
    static void stove(GameDriver d, int i) {
        // Stoves are 110 apart in rows of four, and rows are 140 apart; stove 5 is touched at (210
        // + 110, 80 + 140) = (320, 220).
        d.tap(210 + 110 * (i % 4), 80 + 140 * (i / 4));
    }

    /** Touches the speed-up button under running stove i. */
    static void stoveSpeed(GameDriver d, int i) {
        // The speed-up button is 70 below a stove's touch point.
        d.tap(210 + 110 * (i % 4), 150 + 140 * (i / 4));
    }

    /** Touches stove tab i: 0 alchemy, 1 refining, 2 production. */
    static void stoveTab(GameDriver d, int i) {
        d.tap(280 + 76 * i + 30, 30 + 17);
    }

    @Test
    public void stoveOpenAlchemyTopUpFlintAndCollect() {
        try (GameDriver d = WorldTest.world()) {
            // One 800 is added first, so collecting the product shows as two.
            HeroControl.addItem((short) 800, (short) 1);
            menu(d);
            page(d, 5);
            shot(d, "stove-locked");
            // open the first stove for 100 gold
            stove(d, 0);
            shot(d, "stove-open-popup");
            popupButton(d, 0);
            // stoveState[i][0] is the stove state: 2 idle, 1 running, 3 finished, as the
            // assertions show.
            assertEquals(2, MenuUI.stoveState[0][0]);
            // The world starts with 500 gold, and opening costs 100.
            assertEquals(400, HeroControl.heroMoney);
            // alchemy: 800 from one 900 and one 901, none in the bag
            stove(d, 0);
            d.tap(165 + 25, 70 + 25);
            popupButton(d, 0);
            shot(d, "stove-materials");
            // Starting with the materials missing brings up the top-up prompt.
            d.tap(570, 260);
            shot(d, "stove-topup");
            // the top-up (3 × (10 + 12) = 66) is paid but the fee (5) is not
            HeroControl.heroMoney = 66 + 2;
            // The prompt is centred at 320, so its OK button lies at half of the text width plus
            // 50, less 35, plus 25 to the middle.
            int okX = 320 + (CWACommon.getStrWidth("是否花费金钱补充材料？") + 50 >> 1) - 35 + 25;
            int okY = 180 + 2 * CWACommon.getFontHeight() - 35 + 25;
            d.tap(okX, okY);
            // Without enough gold, the game moves to state 20; the back key returns it to 19.
            d.waitUntil("the purchase page", () -> d.state() == 20);
            d.key("rsk");
            d.waitUntil("back in the menu", () -> d.state() == 19);
            // None of the 68 gold is taken when the whole cost cannot be paid.
            assertEquals("the top-up gold is not lost", 68, HeroControl.heroMoney);
            assertEquals("nothing is forged", 2, MenuUI.stoveState[0][0]);
            HeroControl.heroMoney = 100;
            d.tap(okX, okY);
            // 100 − 66 − 5 = 29.
            assertEquals("top-up and fee", 100 - 66 - 5, HeroControl.heroMoney);
            assertEquals("the stove runs", 1, MenuUI.stoveState[0][0]);
            // stoveState[i][2] is the timer, and it counts up while the stove runs.
            int cd = MenuUI.stoveState[0][2];
            d.waitFrames(5);
            shot(d, "stove-running");
            assertTrue("the timer runs", MenuUI.stoveState[0][2] > cd);
            // one flint takes a minute off, which finishes it
            HeroControl.flintMoney = 1;
            stoveSpeed(d, 0);
            shot(d, "stove-speed");
            // The confirm button at (310, 180) spends the one flint.
            d.tap(310, 180);
            assertEquals(0, HeroControl.flintMoney);
            assertEquals("finished", 3, MenuUI.stoveState[0][0]);
            shot(d, "stove-done");
            // Touching a finished stove collects its product and makes the stove idle again.
            stove(d, 0);
            shot(d, "stove-collect");
            dismiss(d);
            assertEquals("the product is in the bag", 2, HeroControl.getItemNum(800, -1));
            assertEquals("the stove is idle again", 2, MenuUI.stoveState[0][0]);
        }
    }

    @Test
    public void stoveRefineAbortAndProduction() {
        try (GameDriver d = WorldTest.world()) {
            // setStoveState makes stove 0 idle at once, without the opening cost.
            MenuUI.setStoveState(0, 2);
            HeroControl.addItem((short) 0, (short) 1);
            HeroControl.addItem((short) 900, (short) 2);
            HeroControl.addItem((short) 901, (short) 1);
            menu(d);
            page(d, 5);
            // refine the spare 铁剑 (level 0 → 1) with two 900 and one 901, fee 25
            stove(d, 0);
            stoveTab(d, 1);
            d.tap(165 + 25, 70 + 25);
            shot(d, "refine-weapon");
            // Touching (350, 280) leads to the materials view, and (570, 260) starts refining.
            d.tap(350, 280);
            shot(d, "refine-materials");
            d.tap(570, 260);
            assertEquals(1, MenuUI.stoveState[0][0]);
            // 500 − 25 = 475.
            assertEquals(475, HeroControl.heroMoney);
            assertEquals(0, HeroControl.getItemNum(900, -1));
            // The weapon leaves the bag while it is in the stove.
            assertEquals("the weapon is in the stove", 0, HeroControl.getItemNum(0, -1));
            // abort: the materials and the weapon come back
            stoveSpeed(d, 0);
            // Under a running stove, (310, 270) offers the abort; the fire key confirms it, and
            // three notices are then closed in turn.
            d.tap(310, 270);
            shot(d, "refine-abort");
            d.key("fire");
            for (int i = 0; i < 3; i++) {
                dismiss(d);
            }
            // Waits for the idle state and for no notice, so the counts below are read after
            // everything has come back.
            d.waitUntil("the stove to be idle", () -> MenuUI.stoveState[0][0] == 2 && !Dialog.isDrawDialog);
            assertEquals(2, HeroControl.getItemNum(900, -1));
            assertEquals(1, HeroControl.getItemNum(901, -1));
            assertEquals(1, HeroControl.getItemNum(0, -1));
            // production: 铁矿 takes 2 s and needs nothing
            stove(d, 0);
            stoveTab(d, 2);
            d.tap(165 + 25, 70 + 25);
            popupButton(d, 0);
            dismiss(d);
            assertEquals(1, MenuUI.stoveState[0][0]);
            // Production runs on the timer alone; the test waits for state 3 instead of buying
            // speed.
            d.waitUntil("the timer to finish", () -> MenuUI.stoveState[0][0] == 3);
            stove(d, 0);
            dismiss(d);
            // Two 900 came back from the abort, and production adds one more.
            assertEquals(3, HeroControl.getItemNum(900, -1));
        }
    }

    @Test
    public void refineListsEquippedWeaponsBesideAFullBag() {
        try (GameDriver d = WorldTest.world()) {
            MenuUI.setStoveState(0, 2);
            // initBag empties the bag, and the loop adds weapon 0 until addItem returns false, so
            // every place holds one.
            HeroControl.initBag();
            while (HeroControl.addItem((short) 0, (short) 1)) {
            }
            menu(d);
            page(d, 5);
            stove(d, 0);
            stoveTab(d, 1);
            shot(d, "refine-full");
            // stoveIndex counts the listed weapons: one for each bag place plus the three the
            // heroes wear.
            assertEquals("the bag's weapons and the heroes' three", HeroControl.bag.length + 3, field("stoveIndex"));
        }
    }

    @Test
    public void merchantShopBuysAndRefusesAFullBag() {
        try (GameDriver d = WorldTest.world()) {
            // walk (dragging the stick) up to the merchant at (280,220) and talk to him: shop 0
            CWASprActor hero = CWADataManager.worldSprite[0];
            for (int i = 0; i < 12 && hero.getActorX() < 270; i++) {
                d.drag(400, 250, 440, 250);
            }
            for (int i = 0; i < 8 && CWACollision.colliSprite == null; i++) {
                // Dragging upward stops as soon as CWACollision.colliSprite is set, that is when
                // the hero touches something.
                d.drag(400, 250, 400, 210);
            }
            d.key("fire");
            // curState 8 is the shop state of MenuUI.
            d.waitUntil("the shop", () -> MenuUI.isDrawUI && field("curState") == 8);
            d.waitFrames(2);
            shot(d, "shop");
            // The fire key opens the first item's popup, the control raises the amount to two, and
            // (482, 225) confirms.
            d.key("fire");
            popupButton(d, 0);
            d.tap(385 + 32, 143 + 32);
            shot(d, "shop-count");
            d.tap(482 + 25, 225 + 25);
            shot(d, "shop-bought");
            dismiss(d);
            // 500 − 2 × 2 × 20 = 420.
            assertEquals("two 回血丹 at twice their price", 500 - 2 * 2 * 20, HeroControl.heroMoney);
            assertEquals(2, HeroControl.getItemNum(800, -1));
            // a full bag takes no new item and no money
            while (HeroControl.addItem((short) 300, (short) 1)) {
            }
            // The right arrow selects the next item, which the last assertion shows is 801.
            d.key("right");
            d.key("fire");
            popupButton(d, 0);
            d.tap(482 + 25, 225 + 25);
            shot(d, "shop-full");
            dismiss(d);
            // The money stays at 420 and no 801 is added.
            assertEquals(420, HeroControl.heroMoney);
            assertEquals(0, HeroControl.getItemNum(801, -1));
            d.key("rsk");
            assertFalse("the back key leaves the shop", MenuUI.isDrawUI);
        }
    }

    /** Touches system button i: 0 save, 1 load, 2 SMS shop, 3 free flint, 4 gift pack, 5 settings, 6 help, 7 main menu. */
    static void sys(GameDriver d, int i) {
        // Buttons form two columns of four: i / 4 picks the column and i % 4 the row. Settings (5)
        // is touched at (470, 130).
        d.tap(250 + 220 * (i / 4), 60 + 70 * (i % 4));
    }

    @Test
    public void systemSaveOverwriteLoadAndDelete() {
        try (GameDriver d = WorldTest.world()) {
            GameManager gm = GameManager.getInstance();
            menu(d);
            page(d, 6);
            sys(d, 0);
            shot(d, "sys-saved");
            dismiss(d);
            // rmsData[slot][0] holds the saved party size, so 0 marks an empty slot.
            assertEquals("slot 0 holds the party of three", 3, gm.rmsData[0][0]);
            HeroControl.heroMoney = 777;
            sys(d, 0);
            // curState2 3 is the overwrite prompt, which (475, 189) confirms.
            assertEquals("a used slot asks before it is overwritten", 3, field("curState2"));
            shot(d, "sys-overwrite");
            d.tap(475 + 25, 189 + 25);
            dismiss(d);
            // load slot 0 after spending the money
            HeroControl.heroMoney = 1;
            sys(d, 1);
            shot(d, "sys-slots");
            d.key("fire");
            // The load is finished once the state is back to 19, the menu is closed and the screen
            // is no longer dark.
            d.waitUntil("the loaded world", () -> d.state() == 19 && !MenuUI.isDrawUI && !GameWorld.isScreenDark);
            assertEquals("the saved money is back", 777, HeroControl.heroMoney);
            // browsing the list and backing out, then saving, keeps slot and record together
            menu(d);
            page(d, 6);
            sys(d, 1);
            // Moving down in the load list and backing out leaves the selection on slot 1; the
            // next save goes there, and GameManager.rmsIndex stays 1.
            d.key("down");
            d.key("rsk");
            sys(d, 0);
            dismiss(d);
            assertEquals("the list shows slot 1 saved", 3, gm.rmsData[1][0]);
            HeroControl.heroMoney = 2;
            sys(d, 1);
            assertEquals(1, GameManager.rmsIndex);
            d.key("fire");
            d.waitUntil("the loaded world", () -> d.state() == 19 && !MenuUI.isDrawUI && !GameWorld.isScreenDark);
            // Slot 1 was saved after loading 777, so loading it again restores 777 instead of the
            // 2 set just before.
            assertEquals("slot 1 holds what was saved to it", 777, HeroControl.heroMoney);
            // an empty slot says so; a used one can be deleted
            menu(d);
            page(d, 6);
            sys(d, 1);
            // Moving down from slot 1 selects an empty slot, and the fire key only shows a notice.
            d.key("down");
            d.key("fire");
            shot(d, "sys-empty");
            dismiss(d);
            // The touch at (501, 201) followed by the fire key clears slot 1; slot 0 keeps its
            // record.
            d.tap(501, 100 + 101);
            shot(d, "sys-delete");
            d.key("fire");
            assertEquals("slot 1 is deleted", 0, gm.rmsData[1][0]);
            assertEquals(3, gm.rmsData[0][0]);
        }
    }

    /** Claims the gift pack (system button 4) and closes each piece's notice. */
    static void claimPack(GameDriver d) {
        // Closes up to 20 notices, one per pass, two frames apart. It stops early once no notice
        // shows and curState2 has left 9.
        sys(d, 4);
        for (int i = 0; i < 20; i++) {
            d.waitFrames(2);
            if (Dialog.isDrawDialog) {
                dismiss(d);
            } else if (field("curState2") != 9) {
                return;
            }
        }
    }

    @Test
    public void systemGiftsSettingsHelpAndMainMenu() {
        try (GameDriver d = WorldTest.world()) {
            menu(d);
            page(d, 6);
            // free flint needs 8 spent
            sys(d, 3);
            shot(d, "sys-flint-no");
            // curState2 7 is the refusal shown while Sms.smsMoney is below 8; a touch in the
            // middle closes it.
            assertEquals(7, field("curState2"));
            d.tap(320, 180);
            Sms.smsMoney = 8;
            sys(d, 3);
            dismiss(d);
            // With 8 spent, the claim gives 1000 flint, and a second claim is refused with the
            // same state 7.
            assertEquals(1000, HeroControl.flintMoney);
            sys(d, 3);
            assertEquals("only once", 7, field("curState2"));
            d.tap(320, 180);
            // the gift pack needs 15 spent; two free places in the bag take two pieces
            Sms.smsMoney = 15;
            // Fills the bag with 300 and removes two, leaving exactly two free places.
            while (HeroControl.addItem((short) 300, (short) 1)) {
            }
            HeroControl.removeItem(300, 1, -1);
            HeroControl.removeItem(300, 1, -1);
            claimPack(d);
            shot(d, "sys-pack-full");
            // Only 313 and 413 fit, and Sms.freePackege stays false, so the pack can be claimed
            // again.
            assertEquals(1, HeroControl.getItemNum(313, -1));
            assertEquals(1, HeroControl.getItemNum(413, -1));
            assertFalse("the rest can still be claimed", Sms.freePackege);
            // Removes up to 40 of item 300 to make room for the remaining pieces.
            for (int k = 0; k < 40; k++) {
                HeroControl.removeItem(300, 1, -1);
            }
            claimPack(d);
            // Each piece from 313 to 713 appears once, so the pieces already given are not given
            // twice.
            for (int id = 313; id <= 713; id += 100) {
                assertEquals("piece " + id, 1, HeroControl.getItemNum(id, -1));
            }
            assertTrue(Sms.freePackege);
            sys(d, 4);
            // curState2 8 is the refusal once the pack has been fully claimed.
            assertEquals("only once", 8, field("curState2"));
            d.tap(320, 180);
            // settings: left/right toggle the music
            int music = com.MIDENIA.cwaEX.CWAMediaControl.getMediaSwitch((byte) 1);
            sys(d, 5);
            shot(d, "sys-settings");
            d.key("left");
            assertEquals(1 - music, com.MIDENIA.cwaEX.CWAMediaControl.getMediaSwitch((byte) 1));
            d.key("rsk");
            sys(d, 6);
            shot(d, "sys-help");
            assertEquals(5, field("curState2"));
            d.key("rsk");
            // back to the main menu
            sys(d, 7);
            shot(d, "sys-main");
            // The prompt is 300 wide and three lines high, centred on the 640 × 360 screen. Its
            // button is 35 in from the centre plus 25 to the middle: x = 470 − 35 + 25 = 460.
            d.tap((640 + 300 >> 1) - 35 + 25, (360 + 3 * CWACommon.getFontHeight() >> 1) - 35 + 25);
            // State 8 is the main menu, where the in-game menu is no longer drawn.
            d.waitUntil("the main menu", () -> d.state() == 8);
            assertFalse(MenuUI.isDrawUI);
        }
    }

    /**
     * Top-left corners of the six equipment slots, indexed as in heroEqu: 0 holds the weapon and 1
     * the body; the helpers add 25 to reach a slot's middle.
     */
    static final int[] EQU_X = {435, 499, 563, 435, 499, 563};
    static final int[] EQU_Y = {139, 178, 139, 241, 241, 241};
}
