/*
 * Robolectric tests that start the game through GameDriver, walk into the cave and fight, then
 * check the result through GameBattle's private fields, read by reflection. The helpers chain:
 * cave() walks in, meetTheEnemy() starts the fight, and attackRound() or roundEnds() plays rounds.
 * Tests that need items or a XingXiu add them between cave() and meetTheEnemy(), so they are in
 * place when the battle starts. Some tests write into the battle's live arrays to force a case,
 * such as enemies that miss or never fall.
 */
package com;

import android.view.KeyEvent;

import com.MIDENIA.cwabase2d.CWADataManager;
import com.MIDENIA.cwabase2d.CWAMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Battles: a roaming enemy's fight, its commands (attack, skill, item, shop, XingXiu, 破, escape),
 * winning, losing and reviving, and the cave's scripted boss fight.
 */
@RunWith(GameRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BattleTest {

    /** Centres of the console's command cells (the cross of its 3×3 touch grid). */
    static final int CMD_X = 320, CMD_Y = 177;
    /**
     * Each cell lies 75 px from the centre: skill to the left, item to the right, XingXiu below
     * and 破 above.
     */
    static final int[] ATTACK = {CMD_X, CMD_Y}, SKILL = {CMD_X - 75, CMD_Y}, ITEM = {CMD_X + 75, CMD_Y},
        XINGXIU = {CMD_X, CMD_Y + 75}, KILL = {CMD_X, CMD_Y - 75};

    /** Holds a key until the condition holds, then lets go. */
    static void holdUntil(GameDriver d, String key, String what, BooleanSupplier cond) {
        int code = GameDriver.keyCode(key);
        // Only ACTION_DOWN is sent, which holds the key. The release comes in finally, so a failed
        // wait does not leave the key held.
        d.activity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        try {
            d.waitUntil(what, cond);
        } finally {
            d.activity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        }
    }

    /** Walks through the village door into the cave (room 1). */
    static GameDriver cave() {
        GameDriver d = WorldTest.world();
        d.tap(590, 180);
        d.waitUntil("the cave", () -> GameManager.roomID == 1 && d.state() == 19 && !GameWorld.isScreenDark);
        // A few more frames after the fade, so the room is ready for input.
        d.waitFrames(3);
        return d;
    }

    /** Walks from the cave's door into its roaming enemy and waits for the command console. */
    static void meetTheEnemy(GameDriver d) {
        holdUntil(d, "down", "the enemy's row", () -> WorldTest.lead().getActorY() >= 400);
        holdUntil(d, "right", "the battle", () -> d.state() == 10);
        // The battle may open with a dialog; commands are taken only when curState is 1 and no
        // dialog shows.
        d.waitUntil("the command console", () -> GameBattle.curState == 1 && !Dialog.isDrawDialog);
    }

    static GameDriver battle() {
        GameDriver d = cave();
        meetTheEnemy(d);
        return d;
    }

    /** A private field of the battle, read for checks. */
    @SuppressWarnings("unchecked")
    static <T> T field(String name) {
        try {
            java.lang.reflect.Field f = GameBattle.class.getDeclaredField(name);
            f.setAccessible(true);
            // The arrays returned are the battle's own, so writing to them changes the fight, as
            // setEnemies does.
            return (T) f.get(GameBattle.getInstance());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static int enemies() {
        return GameBattle.curState == 14 ? 0 : (Integer) field("maxEnemy");
    }

    static int enemyHp(int i) {
        int[][] pro = field("F_Enemy_Pro");
        // Enemy rows come in pairs, so enemy i's first row is 2i, and column 1 of that row holds
        // its HP; enemy 2 is row 4.
        return pro[i << 1][1];
    }

    static int totalEnemyHp() {
        int n = 0;
        for (int i = 0; i < enemies(); i++) {
            // Negative HP left by an overkill counts as 0, so the total is 0 once all enemies have
            // fallen, as poWithItem807KillsEveryEnemy expects.
            n += Math.max(0, enemyHp(i));
        }
        return n;
    }

    /** The hero (HeroControl id) whose command the console asks for. */
    static int actingHero() {
        int[][] act = field("sprAct");
        int[] ids = field("HeroID");
        // The current sprAct entry holds an index into HeroID, which gives the HeroControl id.
        return ids[act[(Integer) field("sprActIndex")][0]];
    }

    static void tap(GameDriver d, int[] xy) {
        d.tap(xy[0], xy[1]);
    }

    /** Taps a cell of the skill or item grid (3×3 cells of 65 px from 225,80). */
    static void cell(GameDriver d, int i) {
        // Cell centres lie 32 px into each cell: cell 3 is column 0, row 1, at (257, 177).
        d.tap(257 + 65 * (i % 3), 112 + 65 * (i / 3));
    }

    /** Confirms a target (a hero or an enemy) and waits until the next hero's console or the round. */
    static void confirmTarget(GameDriver d) {
        d.key("fire");
        // -1, 0 and 2 are the picking states (0 for a hero and 2 for an enemy, as the tests
        // assert); any other state means the pick was taken.
        d.waitUntil("the next command or the round",
            () -> GameBattle.curState != -1 && GameBattle.curState != 0 && GameBattle.curState != 2);
    }

    /** Every hero still to choose attacks the first enemy; then the round plays to its end. */
    static void attackRound(GameDriver d) {
        // Each pass keeps the default target, the first enemy, and moves on to the next hero until
        // the round starts.
        while (GameBattle.curState == 1) {
            tap(d, ATTACK);
            confirmTarget(d);
        }
        roundEnds(d);
    }

    static void roundEnds(GameDriver d) {
        // Allows up to 60 s, since a whole round plays out frame by frame; the tests assert 11 as
        // a win and 12 as a loss.
        d.waitUntil("the round's end",
            () -> GameBattle.curState == 1 && !Dialog.isDrawDialog || GameBattle.curState == 11 || GameBattle.curState == 12,
            60000);
    }

    /** The heroes before the given one attack, until its command is asked for. */
    static void untilHero(GameDriver d, int hero) {
        while (actingHero() != hero) {
            tap(d, ATTACK);
            confirmTarget(d);
            // A hero outside the party never gets a turn, so the test fails here instead of
            // playing a round.
            assertEquals(1, GameBattle.curState);
        }
    }

    static int count(int item) {
        return HeroControl.getItemNum(item, -1);
    }

    /** Sets column k of every enemy's battle row. */
    static void setEnemies(int k, int v) {
        int[][] pro = field("F_Enemy_Pro");
        for (int i = 0; i < enemies(); i++) {
            pro[i << 1][k] = v;
        }
    }

    @Test
    public void roamingEnemyStartsABattle() {
        try (GameDriver d = battle()) {
            assertEquals(10, d.state());
            assertTrue("3 to 5 enemies", enemies() >= 3 && enemies() <= 5);
            assertTrue(totalEnemyHp() > 0);
        }
    }

    @Test
    public void attackLowersTheEnemysHp() {
        try (GameDriver d = battle()) {
            int before = totalEnemyHp();
            attackRound(d);
            assertTrue(totalEnemyHp() + " < " + before, totalEnemyHp() < before);
        }
    }

    @Test
    public void skillSpendsMpAndHitsItsTarget() {
        try (GameDriver d = battle()) {
            int hero = actingHero();
            // The tests take cell 0 of the skill grid to cast the hero's first learned skill, with
            // its cost in column 8 of the skill table.
            int skill = HeroControl.skillLearnLv[hero][0];
            int mp = HeroControl.n_heroPro[hero][1];
            tap(d, SKILL);
            assertEquals("the skill grid", 3, GameBattle.curState);
            cell(d, 0);
            assertEquals("an enemy to pick", 2, GameBattle.curState);
            // Enemy 0 is the default target, so confirming picks it.
            int target = 0;
            int hp = enemyHp(target);
            confirmTarget(d);
            // the others attack another enemy, so only the skill hits the first one
            while (GameBattle.curState == 1) {
                tap(d, ATTACK);
                d.key("down");
                confirmTarget(d);
            }
            roundEnds(d);
            assertEquals("MP spent", mp - CWADataManager.skill[skill][8], HeroControl.n_heroPro[hero][1]);
            assertTrue("hit: " + enemyHp(target) + " < " + hp, enemyHp(target) < hp);
        }
    }

    @Test
    public void itemUsedInBattleLeavesTheBag() {
        try (GameDriver d = cave()) {
            // Two potions, so one is left to count after the use; cell 0 of the item grid is item
            // 800.
            HeroControl.addItem((short) 800, (short) 2);
            meetTheEnemy(d);
            tap(d, ITEM);
            assertEquals("the item grid", 5, GameBattle.curState);
            cell(d, 0);
            assertEquals("a hero to pick", 0, GameBattle.curState);
            confirmTarget(d);
            attackRound(d);
            assertEquals(1, count(800));
        }
    }

    @Test
    public void shopSellsForGoldAndOpensThePurchasePageWithout() {
        try (GameDriver d = battle()) {
            int money = HeroControl.heroMoney;
            // Item 803's listed price; the test expects twice that to be charged per unit in
            // battle.
            int price = CWADataManager.gameItem[8][3][0];
            assertEquals(0, count(803));
            tap(d, ITEM);
            // Cell 3 and then fire buy one 803.
            cell(d, 3);
            d.key("fire");
            assertEquals("bought one", 1, count(803));
            assertEquals(money - 2 * price, HeroControl.heroMoney);
            d.key("fire");
            // more of another one than the purse can pay for
            assertEquals(0, count(802));
            cell(d, 2);
            d.key("right");
            int dear = CWADataManager.gameItem[8][2][0];
            // Each right press raises shopCount until the total at twice the price exceeds the
            // purse. With a price of 100 and 5000 money, that takes a count of 26.
            d.waitUntil("a dear count", () -> 2 * dear * ((Number) field("shopCount")).intValue() > HeroControl.heroMoney);
            d.key("fire");
            // Buying more than the purse can pay for opens the SMS page (state 20) instead.
            d.waitUntil("the purchase page", () -> d.state() == 20);
            // rsk closes the page without sending, so nothing is bought and no gold is taken.
            d.key("rsk");
            d.waitUntil("the battle", () -> d.state() == 10);
            assertEquals(0, count(802));
            assertEquals(money - 2 * price, HeroControl.heroMoney);
        }
    }

    @Test
    public void xingXiuSkillSpendsRageAndHitsAll() {
        try (GameDriver d = cave()) {
            int hero = HeroControl.followID[0];
            // XingXiu 0 is given and equipped before the fight, with rage (column 2) full at 100.
            HeroControl.getXX((short) 0);
            HeroControl.equXingXiu(hero, (short) 0);
            HeroControl.n_heroPro[hero][2] = 100;
            meetTheEnemy(d);
            // The XingXiu command is tapped only on the lead's turn.
            untilHero(d, hero);
            int before = totalEnemyHp();
            tap(d, XINGXIU);
            confirmTarget(d);
            attackRound(d);
            assertTrue(totalEnemyHp() < before);
            assertTrue("rage spent: " + HeroControl.n_heroPro[hero][2], HeroControl.n_heroPro[hero][2] < 100);
        }
    }

    @Test
    public void poWithItem807KillsEveryEnemy() {
        try (GameDriver d = cave()) {
            // Two of item 807, so the test can see that one is spent.
            HeroControl.addItem((short) 807, (short) 2);
            meetTheEnemy(d);
            tap(d, KILL);
            // The 破 cell asks first (state 17); fire confirms, and the battle ends in a win.
            assertEquals("the 破 prompt", 17, GameBattle.curState);
            d.key("fire");
            d.waitUntil("the win", () -> GameBattle.curState == 11);
            assertEquals(0, totalEnemyHp());
            assertEquals(1, count(807));
        }
    }

    @Test
    public void xingXiuEscapeLeavesTheBattle() {
        try (GameDriver d = cave()) {
            // XingXiu 6 escapes: tapping it shows the 成功逃跑 dialog at once, in state 10, with no
            // target to pick.
            HeroControl.getXX((short) 6);
            HeroControl.equXingXiu(HeroControl.followID[0], (short) 6);
            meetTheEnemy(d);
            untilHero(d, HeroControl.followID[0]);
            tap(d, XINGXIU);
            assertTrue("成功逃跑", Dialog.isDrawDialog);
            assertEquals(10, GameBattle.curState);
            d.key("fire");
            d.waitUntil("the cave again", () -> d.state() == 19 && !GameWorld.isScreenDark);
            assertEquals(1, GameManager.roomID);
        }
    }

    @Test
    public void winGivesExpLevelMoneyAndDropsThenTheWorld() {
        try (GameDriver d = cave()) {
            int lead = HeroControl.followID[0];
            int lv = HeroControl.getHeroLv(lead);
            // The lead's EXP is set to its level's maximum, so any EXP from the win levels it up.
            HeroControl.heroCurExp[lead] = (short) HeroControl.getHeroMaxExp((short) lv);
            meetTheEnemy(d);
            int money = HeroControl.heroMoney;
            int[] exp = new int[3];
            for (int i = 0; i < 3; i++) {
                exp[i] = HeroControl.getInstance().getHeroExp(HeroControl.followID[i]);
            }
            // Counts of items 800 to 999, indexed by item id.
            int[] bag = new int[1000];
            for (int i = 800; i < 1000; i++) {
                bag[i] = count(i);
            }
            for (int i = 0; i < 10 && GameBattle.curState == 1; i++) {
                attackRound(d);
            }
            assertEquals("won", 11, GameBattle.curState);
            // fightWinBox: slots 1 and 2 hold the EXP of the second and third hero, slot 3 the
            // money, and from slot 4 on (count, item) pairs, so 2 followed by 801 adds two of item
            // 801.
            int[] box = field("fightWinBox");
            // fire pages through the win screens until the world is back; the cap stops a stuck
            // screen from looping forever.
            for (int i = 0; i < 20 && d.state() == 10; i++) {
                d.key("fire");
            }
            d.waitUntil("the cave", () -> d.state() == 19 && !GameWorld.isScreenDark);
            assertEquals(1, GameManager.roomID);
            assertEquals("level up", lv + 1, HeroControl.getHeroLv(lead));
            for (int i = 1; i < 3; i++) {
                assertEquals("EXP", exp[i] + box[i], HeroControl.getInstance().getHeroExp(HeroControl.followID[i]));
            }
            assertEquals(money + box[3], HeroControl.heroMoney);
            for (int i = 4; i < box.length; i += 2) {
                bag[box[i + 1]] += box[i];
            }
            for (int i = 800; i < 1000; i++) {
                assertEquals("drops of " + i, bag[i], count(i));
            }
        }
    }

    @Test
    public void backReachesTheEarlierHeroWhenHero1IsNotInTheParty() {
        try (GameDriver d = cave()) {
            HeroControl.removeHero(1); // the party is heroes 0 and 2; hero 1 left after falling
            HeroControl.n_heroPro[1][0] = 0;
            meetTheEnemy(d);
            int first = actingHero();
            tap(d, ATTACK);
            confirmTarget(d);
            assertTrue(actingHero() != first);
            // rsk at the second hero's console undoes that choice and asks the first hero again,
            // across the missing hero 1.
            d.key("rsk");
            assertEquals("back to the first hero", first, actingHero());
        }
    }

    @Test
    public void speedBuffsAndPoisonAtTheRoundsEnd() {
        try (GameDriver d = battle()) {
            int[][] hb = field("buff_Hero"), eb = field("buff_Enemy"), pro = field("F_Enemy_Pro");
            setEnemies(7, 0); // enemies always miss, so only poison lowers the heroes' HP
            setEnemies(10, 0);
            // Enemy 0's column 6 is set to 100, so the +10% buff below should make its speed 110.
            pro[0][6] = 100;
            eb[0] = new int[] {8, 5, -1, -1, -1, -1, -1, -1}; // speed +10%
            eb[1] = new int[] {103, 2, 0, 5, -1, -1, -1, -1}; // poison 10% and a second buff
            int lead = HeroControl.followID[0];
            // The lead's base speed is 100, with the same speed buff in hero slot 0.
            HeroControl.f_heroPro[lead][8] = 100;
            hb[0] = new int[] {8, 5, -1, -1, -1, -1, -1, -1};
            hb[1] = new int[] {103, 2, 0, 5, -1, -1, -1, -1};
            // Hero slot 1 and enemy 1 carry the poison; their HP is read before the round.
            int hero = HeroControl.followID[1], hp = HeroControl.n_heroPro[hero][0], enemyHp = enemyHp(1);
            while (GameBattle.curState == 1) { // all hit enemy 2 and on
                tap(d, ATTACK);
                d.key("down");
                d.key("down");
                confirmTarget(d);
            }
            roundEnds(d);
            int[][] speed = field("spriteSpeed");
            // The test takes entries 0 and 3 as the lead and enemy 0: 100 plus 10% gives 110.
            for (int[] s : speed) {
                if (s[0] == 0 || s[0] == 3) {
                    assertEquals("speed of " + s[0], 110, s[1]);
                }
            }
            // One tick of 10% of max HP, by integer division: a maximum of 255 loses 25.
            assertEquals("hero poisoned once", hp - HeroControl.f_heroPro[hero][0] / 10, HeroControl.n_heroPro[hero][0]);
            // pro[3] is enemy 1's second row, and this test takes its column 1 as the maximum HP.
            assertEquals("enemy poisoned once", enemyHp - pro[3][1] / 10, enemyHp(1));
        }
    }

    @Test
    public void enemyNormalAttackUsesItsAttack() {
        try (GameDriver d = battle()) {
            setEnemies(2, 0); // no attack: a normal hit deals 1
            setEnemies(10, 0); // and every enemy attacks, casting no skill
            int hp = 0;
            for (int i = 0; i < 3; i++) {
                // Party HP summed over HeroControl slots 0 to 2.
                hp += HeroControl.n_heroPro[i][0];
            }
            attackRound(d);
            for (int i = 0; i < 3; i++) {
                hp -= HeroControl.n_heroPro[i][0];
            }
            // Each hit deals 1, so the party loses at most one HP per enemy in the round.
            assertTrue("lost " + hp, hp <= enemies());
        }
    }

    @Test
    public void enemyHealSkillHeals() {
        try (GameDriver d = cave()) {
            // Three potions, so every hero uses one instead of attacking and only the heal changes
            // enemy HP.
            HeroControl.addItem((short) 800, (short) 3);
            meetTheEnemy(d);
            int[][] pro = field("F_Enemy_Pro");
            for (int i = 0; i < enemies(); i++) {
                // Each enemy is left at 1 HP of 50, with 50 in column 1 of its second row.
                pro[i << 1][1] = 1;
                pro[(i << 1) + 1][1] = 50;
            }
            setEnemies(8, 0);
            setEnemies(10, 100);
            setEnemies(12, 4); // heals the whole side by 200%
            while (GameBattle.curState == 1) {
                tap(d, ITEM);
                cell(d, 0);
                confirmTarget(d);
            }
            roundEnds(d);
            assertEquals("healed to full", 50, enemyHp(0));
        }
    }

    /** With every hero at 1 HP and the enemies too strong to fall, attacks until the party is lost (state 12). */
    static void loseTheFight(GameDriver d) {
        for (int i = 0; i < 3; i++) {
            // Every party slot is at 1 HP before the fight, so enemy hits end it quickly.
            HeroControl.n_heroPro[i][0] = 1;
        }
        meetTheEnemy(d);
        // Enemy HP is set to 30000, so the heroes' attacks never win the fight first.
        setEnemies(1, 30000);
        for (int i = 0; i < 10 && GameBattle.curState == 1; i++) {
            attackRound(d);
        }
        assertEquals("lost", 12, GameBattle.curState);
    }

    @Test
    public void lossRevivesWithOneItem823() {
        try (GameDriver d = cave()) {
            HeroControl.addItem((short) 823, (short) 2);
            loseTheFight(d);
            d.key("fire");
            // fire at the loss uses one 823, and the fight goes on at full HP.
            d.waitUntil("the next round", () -> GameBattle.curState == 1);
            assertEquals("one 823 used", 1, count(823));
            for (int i = 0; i < 3; i++) {
                assertEquals(HeroControl.f_heroPro[i][0], HeroControl.n_heroPro[i][0]);
            }
        }
    }

    @Test
    public void lossGoesBackToTheMainMenu() {
        try (GameDriver d = cave()) {
            loseTheFight(d);
            // rsk at the loss gives up and goes to the main menu (state 8).
            d.key("rsk");
            d.waitUntil("the main menu", () -> d.state() == 8);
        }
    }

    @Test
    public void bossFightFromTheScriptThenTheScriptGoesOn() {
        try (GameDriver d = cave()) {
            int potions = count(801);
            // The target stands at world (400, 150); subtracting the map's top-left gives its
            // screen pixel, so with leftTopX 100 the tap lands at x 300.
            d.tap(400 - CWAMap.getInstance().leftTopX, 150 - CWAMap.getInstance().leftTopY);
            d.waitUntil("the talk", () -> d.state() == 17);
            // fire moves the talk on until the battle starts, at most ten times.
            for (int i = 0; i < 10 && d.state() != 10; i++) {
                d.key("fire");
            }
            // Waits for loading step 13 or later, when F_Enemy_Pro holds the boss's row.
            d.waitUntil("the boss's row", () -> GameBattle.battleLoad > 12);
            int[][] pro = field("F_Enemy_Pro");
            pro[0][18] = -1; // an empty drop slot before the potion, before the loot is drawn up
            d.waitUntil("the boss's console", () -> d.state() == 10 && GameBattle.curState == 1 && !Dialog.isDrawDialog);
            assertTrue(GarroDorScript.isBOSSFight);
            assertEquals(1, enemies());
            // the boss always casts; its buff skill 28 (slots 11, 12) finds its buff on, so it turns to 26
            pro[0][1] = 600; // lives to act
            pro[0][10] = 100;
            pro[0][11] = pro[0][12] = 28;
            pro[0][13] = 26;
            ((int[][]) field("buff_Enemy"))[0] = new int[] {0, 20, -1, -1, -1, -1, -1, -1};
            for (int i = 0; i < 10 && GameBattle.curState == 1; i++) {
                attackRound(d);
            }
            assertEquals("won", 11, GameBattle.curState);
            for (int i = 0; i < 10 && d.state() == 10; i++) {
                d.key("fire");
            }
            d.waitUntil("the script", () -> d.state() == 17);
            WorldTest.walkable(d);
            assertFalse(GarroDorScript.isBOSSFight);
            assertEquals("task 0 done", 3, CWADataManager.taskInfo[0][0]);
            assertFalse("the boss is gone", CWADataManager.worldSprite[5].isVisible());
            assertEquals("a drop and two from the script", potions + 3, count(801));
        }
    }
}
