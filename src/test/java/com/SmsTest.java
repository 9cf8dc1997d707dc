/*
 * Exercises the SMS purchase page (state 20) from the world menu, the fly key, a box, a story
 * gate, a shop and battle prompts. Each test opens the page, confirms, and answers the send with a
 * broadcast carrying a result code. Most purchases are tried three ways: a failure code, leaving
 * before any answer, and a late RESULT_OK when the page is reopened. Only that last way may grant
 * the item, money, flight or unlock. The helpers wait until the state shows the screen they came
 * from, so calls can be chained.
 */
package com;

import android.app.Activity;
import android.content.Intent;
import android.telephony.SmsManager;

import com.galvelor.xcj.yxdj.XCJActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The SMS purchase page and its pay points. */
@RunWith(GameRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SmsTest {

    /** The send's answer as the phone's SMS service gives it: a broadcast with a result code. */
    static void answer(GameDriver d, int resultCode) {
        // The action string must equal the one the game's receiver registers for, spelled exactly
        // as it stands.
        Intent sent = new Intent("SMS_SEND_ACTIOIN");
        // Waits until a receiver for this action exists, which happens once the game has started a
        // send. A broadcast sent earlier would reach no one.
        d.waitUntil("the send", () -> !shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(sent).isEmpty());
        // An ordered broadcast hands resultCode to the receiver as its initial result code, the
        // way the SMS service reports a sent message.
        XCJActivity.context.sendOrderedBroadcast(sent, null, null, null, resultCode, null, null);
        // Three frames let the game react before the next key.
        d.waitFrames(3);
    }

    /** Opens the in-game menu's system page and its SMS shop. */
    static void openSmsShop(GameDriver d) {
        // lsk opens the in-game menu. The tap at (60, 300) selects the system page and (240, 200)
        // the SMS shop entry.
        d.key("lsk");
        d.waitUntil("the menu", () -> MenuUI.isDrawUI);
        d.tap(60, 300);
        d.tap(240, 200);
        d.waitUntil("the purchase page", () -> d.state() == 20);
    }

    @Test
    public void smsShopGrantsOnlyOnASuccessfulSend() {
        try (GameDriver d = WorldTest.world()) {
            openSmsShop(d);
            d.key("down");
            d.key("fire");
            answer(d, SmsManager.RESULT_ERROR_GENERIC_FAILURE);
            d.key("fire");
            d.waitUntil("back in the menu", () -> d.state() == 19 && MenuUI.isDrawUI);
            // The failure code granted no money.
            assertEquals("nothing on a failed send", 0, Sms.smsMoney);

            d.tap(240, 200);
            d.waitUntil("the purchase page", () -> d.state() == 20);
            d.key("fire");
            d.waitFrames(5);
            // Leaving with rsk before any broadcast keeps the send pending and grants nothing.
            d.key("rsk");
            d.waitUntil("back in the menu", () -> d.state() == 19 && MenuUI.isDrawUI);
            assertEquals("nothing without an answer", 0, Sms.smsMoney);

            d.tap(240, 200);
            d.waitUntil("the purchase page", () -> d.state() == 20);
            // The reopened page already holds the pending send, so answering OK completes it
            // without another fire press first.
            answer(d, Activity.RESULT_OK);
            d.key("fire");
            d.waitUntil("back in the menu", () -> d.state() == 19 && MenuUI.isDrawUI);
            assertEquals("the pending send, the first entry, is bought", 1, Sms.smsIdIndex[0]);
            assertEquals(0, Sms.smsIdIndex[1]);
            assertEquals(6, Sms.smsMoney);
            // The purchase fields are cleared by hand and then must come back from loadRMSData.
            // This proves the purchase was written to storage and not only held in memory.
            Sms.smsMoney = 0;
            Sms.smsIdIndex[0] = 0;
            assertTrue(GameManager.getInstance().loadRMSData());
            assertEquals("the purchase is kept in record 3", 6, Sms.smsMoney);
            assertEquals(1, Sms.smsIdIndex[0]);
            // Loading the purchase record does not mark slot 0 as a saved game.
            assertEquals("the unsaved slot stays empty", 0, GameManager.getInstance().rmsData[0][0]);
        }
    }

    @Test
    public void flyButtonBuysFlight() {
        try (GameDriver d = WorldTest.world()) {
            // Pay point 0 is marked bought, as a successful unlock would leave it; the story-gate
            // test checks that unlock with checkPay(0).
            Sms.smsIdIndex[0] = 1;
            // Key 9 is the fly button; while flight is unpaid it opens the purchase page.
            d.key("9");
            d.waitUntil("the purchase page", () -> d.state() == 20);
            d.key("fire");
            answer(d, SmsManager.RESULT_ERROR_RADIO_OFF);
            d.key("fire");
            d.waitUntil("back in the world", () -> d.state() == 19);
            assertFalse(Sms.checkPay(1));

            d.key("9");
            d.waitUntil("the purchase page", () -> d.state() == 20);
            d.key("fire");
            d.key("rsk");
            d.waitUntil("back in the world", () -> d.state() == 19);
            // Leaving before any answer leaves the party on the ground.
            assertFalse(HeroControl.isHeroFly);

            d.key("9");
            d.waitUntil("the purchase page", () -> d.state() == 20);
            answer(d, Activity.RESULT_OK);
            d.key("fire");
            d.waitUntil("back in the world", () -> d.state() == 19);
            assertTrue(Sms.checkPay(1));
            // flyClic is still 0 after buying, and the next 9 press makes the party fly instead of
            // opening the page.
            assertEquals("the fly button stays", 0, HeroControl.flyClic);
            d.key("9");
            assertTrue("the party flies", HeroControl.isHeroFly);
        }
    }

    /** Opens a purchase page with tap (x, y), confirms, and answers the send with a failure code. */
    static void buyAndFail(GameDriver d, int x, int y, int back) {
        // back is the state to wait for on return: 19 in the world, 10 in battle, as the callers
        // pass it.
        d.tap(x, y);
        d.waitUntil("the purchase page", () -> d.state() == 20);
        d.key("fire");
        // A failure code, like the others in this class, must grant nothing.
        answer(d, SmsManager.RESULT_ERROR_NULL_PDU);
        d.key("fire");
        d.waitUntil("back where it was", () -> d.state() == back);
    }

    /** Opens the page again, confirms, and goes back before any answer. */
    static void buyAndLeave(GameDriver d, int x, int y, int back) {
        d.tap(x, y);
        d.waitUntil("the purchase page", () -> d.state() == 20);
        d.key("fire");
        // rsk comes straight after confirming, so no answer arrives before the page is left.
        d.key("rsk");
        d.waitUntil("back where it was", () -> d.state() == back);
    }

    /** Opens the page, which shows the pending send, and answers it with success. */
    static void answerPending(GameDriver d, int x, int y, int back) {
        d.tap(x, y);
        d.waitUntil("the purchase page", () -> d.state() == 20);
        // There is no confirm before answering, because the reopened page already shows the send
        // left pending by buyAndLeave.
        answer(d, Activity.RESULT_OK);
        d.key("fire");
        d.waitUntil("back where it was", () -> d.state() == back);
    }

    @Test
    public void premiumBoxOpensOnceBought() {
        try (GameDriver d = WorldTest.world()) {
            // The party walks next to the box before the box is tapped to open the page.
            WorldTest.walkTo(d, 400, 290);
            buyAndFail(d, 400, 290, 19);
            buyAndLeave(d, 400, 290, 19);
            // No item 807 yet: the box gave nothing while it was unpaid.
            assertEquals("the box stays shut", 0, HeroControl.getItemNum(807, -1));
            answerPending(d, 400, 290, 19);
            assertTrue(Sms.checkPay(2));
            d.tap(400, 290);
            // Once checkPay(2) holds, the same tap opens the box and gives one 807.
            d.waitUntil("the box's item", () -> HeroControl.getItemNum(807, -1) == 1);
        }
    }

    /** Talks to the guard; the story gate opens the purchase page. */
    static void talkToGuard(GameDriver d) {
        d.tap(480, 220);
        // The condition also acts on each poll. While the talk (state 17) shows a dialog it
        // presses fire to turn the page, and polling ends once the purchase page (20) appears.
        d.waitUntil("the guard's page", () -> {
            if (d.state() == 17 && Dialog.isDrawDialog) {
                d.key("fire");
            }
            return d.state() == 20;
        });
    }

    @Test
    public void storyGateGoesOnByTheUnpaidOrThePaidPath() {
        try (GameDriver d = WorldTest.world()) {
            WorldTest.walkTo(d, 440, 280);
            talkToGuard(d);
            d.key("fire");
            answer(d, SmsManager.RESULT_ERROR_GENERIC_FAILURE);
            d.key("fire");
            d.waitUntil("the script's unpaid end", () -> d.state() == 19);
            talkToGuard(d);
            d.key("fire");
            d.key("rsk");
            d.waitUntil("the script's unpaid end", () -> d.state() == 19);
            // feelValuse[0] stays 0 after both unpaid endings; only the paid path sets it to 1.
            assertEquals(0, SpriteHero.feelValuse[0]);
            talkToGuard(d);
            answer(d, Activity.RESULT_OK);
            d.key("fire");
            // walkable turns the remaining pages of the paid branch before the checks.
            WorldTest.walkable(d);
            assertTrue("the game is unlocked", Sms.checkPay(0));
            assertEquals("the paid path ran", 1, SpriteHero.feelValuse[0]);
        }
    }

    @Test
    public void shopWithoutGoldBuysGoldAndFlint() {
        try (GameDriver d = WorldTest.world()) {
            // Gold is set to zero so the shop offers gold as a purchase.
            HeroControl.heroMoney = 0;
            d.tap(280, 200);
            // checkPathFind returning false marks the end of the walk to the merchant.
            d.waitUntil("the walk to the merchant", () -> !CWAAStar.getInstance().checkPathFind());
            d.key("fire");
            d.waitUntil("the shop", () -> MenuUI.isDrawUI);
            d.waitFrames(2);
            d.key("fire");
            // popupButton from GameMenuTest presses the popup's first button.
            GameMenuTest.popupButton(d, 0);
            buyAndFail(d, 507, 250, 19);
            buyAndLeave(d, 507, 250, 19);
            assertEquals(0, HeroControl.heroMoney);
            answerPending(d, 507, 250, 19);
            assertTrue("back in the shop", MenuUI.isDrawUI);
            // One purchase gives 20000 gold and 200 flint. Nothing is taken from the shop itself,
            // since item 800 is still 0.
            assertEquals(20000, HeroControl.heroMoney);
            assertEquals(200, HeroControl.flintMoney);
            assertEquals("nothing bought yet", 0, HeroControl.getItemNum(800, -1));
        }
    }

    @Test
    public void reviveBoughtAfterALoss() {
        try (GameDriver d = BattleTest.cave()) {
            // Pay point 0 is marked bought before the fight, as in flyButtonBuysFlight.
            Sms.smsIdIndex[0] = 1;
            BattleTest.loseTheFight(d);
            // The battle's purchase button is at (463, 217), and leaving it returns to state 10.
            buyAndFail(d, 463, 217, 10);
            buyAndLeave(d, 463, 217, 10);
            assertEquals(0, BattleTest.count(823));
            answerPending(d, 463, 217, 10);
            // curState 12 is the loss prompt. Buying adds two 823 without leaving the prompt.
            assertEquals("still on the loss prompt", 12, GameBattle.curState);
            assertEquals(2, BattleTest.count(823));
            // The same tap now uses one 823 and starts the next round (curState 1), which leaves
            // one.
            d.tap(463, 217);
            d.waitUntil("the next round", () -> GameBattle.curState == 1);
            assertEquals(1, BattleTest.count(823));
        }
    }

    @Test
    public void poBoughtInBattle() {
        try (GameDriver d = BattleTest.cave()) {
            Sms.smsIdIndex[0] = 1;
            BattleTest.meetTheEnemy(d);
            BattleTest.tap(d, BattleTest.KILL);
            // The KILL tap stops at prompt 17.
            assertEquals("the 破 prompt", 17, GameBattle.curState);
            buyAndFail(d, 463, 217, 10);
            buyAndLeave(d, 463, 217, 10);
            assertEquals(0, BattleTest.count(807));
            answerPending(d, 463, 217, 10);
            assertEquals("still on the prompt", 17, GameBattle.curState);
            // The purchase gives three 807; using one to win (curState 11) leaves two.
            assertEquals(3, BattleTest.count(807));
            d.tap(463, 217);
            d.waitUntil("the win", () -> GameBattle.curState == 11);
            assertEquals(2, BattleTest.count(807));
        }
    }

    @Test
    public void newGameForgetsTheLastGamesFlightFlags() {
        try (GameDriver d = WorldTest.world()) {
            Sms.smsIdIndex[0] = 1;
            // Three visits that each leave at once use up the fly button, so the fourth 9 press
            // keeps state 19.
            for (int i = 0; i < 3; i++) {
                d.key("9");
                d.waitUntil("the purchase page", () -> d.state() == 20);
                d.key("rsk");
                d.waitUntil("back in the world", () -> d.state() == 19);
            }
            d.key("9");
            assertEquals("after three visits the fly button is gone", 19, d.state());
            // Both flags are set by hand, so the new game has to clear them itself.
            GarroDorScript.flySmsOn = true;
            Sms.freeFlink = true;
            WorldTest.backToMainMenu(d);
            WorldTest.newGame(d);
            assertFalse("no free flight from the last game", GarroDorScript.flySmsOn);
            assertFalse(Sms.freeFlink);
            d.key("9");
            // In the new game the fly button opens the purchase page again.
            d.waitUntil("the fly button is back: the purchase page", () -> d.state() == 20);
        }
    }
}
