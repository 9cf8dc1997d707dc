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

    /** Starts a new game in slot 0 and waits until the party can walk (state 19). */
    static GameDriver newGame() {
        GameDriver d = MainMenuTest.menu();
        d.key("fire");
        d.waitUntil("the save slots", () -> d.state() == 21);
        d.key("fire");
        d.waitUntil("the opening text", () -> d.state() == 15);
        d.key("fire");
        d.waitUntil("the world", () -> {
            if (d.state() == 17) {
                d.key("fire");
            }
            return d.state() == 19;
        });
        d.waitFrames(5);
        return d;
    }

    /** The send's answer as the phone's SMS service gives it: a broadcast with a result code. */
    static void answer(GameDriver d, int resultCode) {
        Intent sent = new Intent("SMS_SEND_ACTIOIN");
        d.waitUntil("the send", () -> !shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(sent).isEmpty());
        XCJActivity.context.sendOrderedBroadcast(sent, null, null, null, resultCode, null, null);
        d.waitFrames(3);
    }

    /** Opens the in-game menu's system page and its SMS shop. */
    static void openSmsShop(GameDriver d) {
        d.key("lsk");
        d.waitUntil("the menu", () -> MenuUI.isDrawUI);
        d.tap(60, 300);
        d.tap(240, 200);
        d.waitUntil("the purchase page", () -> d.state() == 20);
    }

    @Test
    public void smsShopGrantsOnlyOnASuccessfulSend() {
        try (GameDriver d = newGame()) {
            openSmsShop(d);
            d.key("down");
            d.key("fire");
            answer(d, SmsManager.RESULT_ERROR_GENERIC_FAILURE);
            d.key("fire");
            d.waitUntil("back in the menu", () -> d.state() == 19 && MenuUI.isDrawUI);
            assertEquals("nothing on a failed send", 0, Sms.smsMoney);

            d.tap(240, 200);
            d.waitUntil("the purchase page", () -> d.state() == 20);
            d.key("fire");
            d.waitFrames(5);
            d.key("rsk");
            d.waitUntil("back in the menu", () -> d.state() == 19 && MenuUI.isDrawUI);
            assertEquals("nothing without an answer", 0, Sms.smsMoney);

            d.tap(240, 200);
            d.waitUntil("the purchase page", () -> d.state() == 20);
            answer(d, Activity.RESULT_OK);
            d.key("fire");
            d.waitUntil("back in the menu", () -> d.state() == 19 && MenuUI.isDrawUI);
            assertEquals("the pending send, the first entry, is bought", 1, Sms.smsIdIndex[0]);
            assertEquals(0, Sms.smsIdIndex[1]);
            assertEquals(6, Sms.smsMoney);
            Sms.smsMoney = 0;
            Sms.smsIdIndex[0] = 0;
            assertTrue(GameManager.getInstance().loadRMSData());
            assertEquals("the purchase is kept in record 3", 6, Sms.smsMoney);
            assertEquals(1, Sms.smsIdIndex[0]);
            assertEquals("the unsaved slot stays empty", 0, GameManager.getInstance().rmsData[0][0]);
        }
    }

    @Test
    public void flyButtonBuysFlight() {
        try (GameDriver d = newGame()) {
            Sms.smsIdIndex[0] = 1;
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
            assertFalse(HeroControl.isHeroFly);

            d.key("9");
            d.waitUntil("the purchase page", () -> d.state() == 20);
            answer(d, Activity.RESULT_OK);
            d.key("fire");
            d.waitUntil("back in the world", () -> d.state() == 19);
            assertTrue(Sms.checkPay(1));
            assertEquals("the fly button stays", 0, HeroControl.flyClic);
            d.key("9");
            assertTrue("the party flies", HeroControl.isHeroFly);
        }
    }
}
