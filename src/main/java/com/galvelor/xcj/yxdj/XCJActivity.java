/*
 * Android entry point that goes fullscreen, publishes itself through static fields for the game's
 * code, and runs the game through a GameMIDLet. midpKey turns Android key codes into MIDP codes
 * before they reach the display, and keys it does not know fall through to the platform.
 */
package com.galvelor.xcj.yxdj;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.GameMIDLet;
import com.MainCanvas;
import com.android.Util.AndroidUtil;

import javax.microedition.lcdui.Display;

/**
 * The launcher. It hands the game its context and assets, creates the MIDlet (which starts the game
 * thread and puts the canvas on screen), and passes keys and pause/resume on to the canvas. Touches
 * go straight to the canvas' View.
 */
public class XCJActivity extends Activity {

    public static Context context;

    private GameMIDLet midlet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Set before the MIDlet starts, because the game started below may read them; Sms reads
        // context when it sends.
        context = this;
        AndroidUtil.activity = this;
        AndroidUtil.am = getAssets();
        midlet = new GameMIDLet();
        midlet.startApp();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Tells the display before pauseApp; onResume only tells the display and does not call
        // startApp again.
        Display.getDisplay(midlet).hostPaused();
        midlet.pauseApp();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Display.getDisplay(midlet).hostResumed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int code = midpKey(keyCode);
        if (code == 0) {
            return super.onKeyDown(keyCode, event);
        }
        // Auto-repeat events are dropped, so a held key reaches the game as a single press until
        // its release.
        if (event.getRepeatCount() == 0) {
            Display.getDisplay(midlet).hostKey(code, true);
        }
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        int code = midpKey(keyCode);
        if (code == 0) {
            // The volume keys are left to the platform, and on their release the game's music is
            // adjusted through setMusic.
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                MainCanvas.getInstance().setMusic();
            }
            return super.onKeyUp(keyCode, event);
        }
        Display.getDisplay(midlet).hostKey(code, false);
        return true;
    }

    /** The raw MIDP key code for an Android key, or 0 for a key the game does not know. */
    static int midpKey(int keyCode) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_DPAD_UP:
            return -1;
        case KeyEvent.KEYCODE_DPAD_DOWN:
            return -2;
        case KeyEvent.KEYCODE_DPAD_LEFT:
            return -3;
        case KeyEvent.KEYCODE_DPAD_RIGHT:
            return -4;
        case KeyEvent.KEYCODE_DPAD_CENTER:
        case KeyEvent.KEYCODE_ENTER:
            return -5;
        case KeyEvent.KEYCODE_MENU:
        case KeyEvent.KEYCODE_SOFT_LEFT:
            return -6;
        case KeyEvent.KEYCODE_BACK:
        case KeyEvent.KEYCODE_SOFT_RIGHT:
            return -7;
        case KeyEvent.KEYCODE_STAR:
            return '*';
        case KeyEvent.KEYCODE_POUND:
            return '#';
        default:
            if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
                // Digit keys become their character codes: KEYCODE_7 gives '7', which is 55.
                return '0' + keyCode - KeyEvent.KEYCODE_0;
            }
            return 0;
        }
    }
}
