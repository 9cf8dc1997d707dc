/*
 * Test harness around XCJActivity. launch builds the Activity and captures the game's display; the
 * input methods send Android events and then block on waitFrames. Every wait goes through
 * waitUntil, which also runs the main looper and turns a game-thread crash or an ended game into
 * an AssertionError. The handler set in launch records a crash in a volatile field that the test
 * thread reads, and close puts the previous handler back. Call launch first and close last, from
 * one test thread.
 */
package com;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.galvelor.xcj.yxdj.XCJActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts XCJActivity under Robolectric and plays it as a person would: keys go in as KeyEvents
 * through the Activity, taps and drags as MotionEvents on the canvas' View, in game pixels
 * (640×360). The game thread runs by itself; waits count painted frames, with a timeout, and keep
 * the main looper running (dialogs, invalidates, finish). Each input step returns once the game
 * has had a frame to see it.
 *
 * The game keeps itself in static fields, so it starts once per sandbox: run tests with GameRunner,
 * which gives every test method its own, and launch once a test. close() destroys the Activity,
 * which ends the game thread.
 */
public final class GameDriver implements AutoCloseable {

    /** How long a wait may take, in real milliseconds, before it fails. */
    public static final long TIMEOUT_MS = 30000;
    public static final int WIDTH = 640;
    public static final int HEIGHT = 360;

    /**
     * Taken when the driver is built, before launch replaces it, so close can put it back.
     */
    private final Thread.UncaughtExceptionHandler oldHandler = Thread.getDefaultUncaughtExceptionHandler();
    /**
     * Written by the thread that crashed and read by the waiting test thread; volatile so the wait
     * sees the write.
     */
    private volatile Throwable crash;
    private ActivityController<XCJActivity> controller;
    private XCJActivity activity;
    private Display display;

    private GameDriver() {
    }

    /**
     * Creates, starts and resumes XCJActivity, and waits for the first painted frame. An exception
     * that ends the game thread fails the next wait, with that exception as its cause.
     */
    public static GameDriver launch() {
        // A canvas singleton that is already set means the game has started in this sandbox, and
        // its static state would carry over.
        if (MainCanvas.getInstance() != null) {
            throw new IllegalStateException("the game has run in this sandbox already: launch once a test, under GameRunner");
        }
        final GameDriver d = new GameDriver();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread t, Throwable e) {
                // ThreadDeath is how a stopped thread ends, not a crash, so it is not recorded.
                if (!(e instanceof ThreadDeath)) {
                    d.crash = e;
                    System.err.print("Exception in thread \"" + t.getName() + "\" ");
                    e.printStackTrace();
                }
            }
        });
        // Robolectric's MediaPlayer plays any file as a minute of silence, so music runs its course.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                // A duration of 60000 ms and no preparation delay.
                return new ShadowMediaPlayer.MediaInfo(60000, 0);
            }
        });
        try {
            // setup() runs create, start, postCreate, resume and visible, so onCreate starts the
            // game here.
            d.controller = Robolectric.buildActivity(XCJActivity.class).setup();
            d.activity = d.controller.get();
            d.display = Display.getDisplay(GameMIDLet.getIntence());
            d.waitFrames(1);
        } catch (RuntimeException | Error e) {
            // A failed start still destroys the Activity and restores the exception handler before
            // rethrowing.
            d.close();
            throw e;
        }
        return d;
    }

    public XCJActivity activity() {
        return activity;
    }

    /** Drives the Activity's lifecycle, e.g. controller().pause() to send the game to the background. */
    public ActivityController<XCJActivity> controller() {
        return controller;
    }

    public Display display() {
        return display;
    }

    /** The View that shows the canvas. */
    public View view() {
        // The canvas View is the first child of the content frame.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Frames painted so far. */
    public int frames() {
        return display.getFrameCount();
    }

    /** The game state, GameManager.getState(). */
    public int state() {
        return GameManager.getInstance().getState();
    }

    /** Whether the game thread still runs (true until it has started and ended). */
    public boolean running() {
        Thread t = display.getGameThread();
        // A thread that has not started yet counts as running, so a wait before the first frame
        // does not fail.
        return t == null || t.isAlive();
    }

    /** Runs what is due on the main looper. */
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until n more frames have been painted; fails if the game thread ends first. */
    public void waitFrames(int n) {
        final int target = frames() + n;
        waitUntil(n + " frames", new BooleanSupplier() {
            public boolean getAsBoolean() {
                return frames() >= target;
            }
        }, TIMEOUT_MS + n * 200L);
    }

    public void waitUntil(String what, BooleanSupplier condition) {
        waitUntil(what, condition, TIMEOUT_MS);
    }

    /**
     * Waits until the condition holds, checking it every few milliseconds while the main looper runs;
     * fails after timeoutMs, or at once when the game thread dies or the game ends.
     */
    public void waitUntil(String what, BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            // Runs main-looper work before each check, since posted calls such as invalidates run
            // only when the looper is idled.
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (crash != null) {
                throw new AssertionError("the game thread died while waiting for " + what + ": " + crash, crash);
            }
            if (!running() || activity.isFinishing()) {
                // One more run and check, so a condition met by the game's last frame still
                // passes.
                idle();
                if (condition.getAsBoolean()) {
                    return;
                }
                throw new AssertionError("the game ended while waiting for " + what
                        + " (state " + state() + ", frame " + frames() + ")");
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what
                        + " (state " + state() + ", frame " + frames() + ")");
            }
            try {
                // 5 ms between checks keeps the loop from spinning while the game thread paints.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The Android key for a phone key name: up down left right fire lsk rsk 0-9 star pound; 0 for
     * another name.
     */
    public static int keyCode(String name) {
        switch (name) {
        case "up": return KeyEvent.KEYCODE_DPAD_UP;
        case "down": return KeyEvent.KEYCODE_DPAD_DOWN;
        case "left": return KeyEvent.KEYCODE_DPAD_LEFT;
        case "right": return KeyEvent.KEYCODE_DPAD_RIGHT;
        case "fire": return KeyEvent.KEYCODE_DPAD_CENTER;
        case "lsk": return KeyEvent.KEYCODE_MENU;
        case "rsk": return KeyEvent.KEYCODE_BACK;
        case "star": return KeyEvent.KEYCODE_STAR;
        case "pound": return KeyEvent.KEYCODE_POUND;
        default:
            // One digit maps onto the consecutive codes KEYCODE_0 to KEYCODE_9: "7" gives
            // KEYCODE_0 + 7.
            if (name.length() == 1 && name.charAt(0) >= '0' && name.charAt(0) <= '9') {
                return KeyEvent.KEYCODE_0 + name.charAt(0) - '0';
            }
            return 0;
        }
    }

    /** Presses and releases a phone key by name (see keyCode). */
    public void key(String name) {
        int code = keyCode(name);
        if (code == 0) {
            throw new IllegalArgumentException("no key " + name);
        }
        key(code);
    }

    /** Presses and releases an Android key (KeyEvent.KEYCODE_*) through the Activity. */
    public void key(int keyCode) {
        // Down and up go in back to back. XCJActivity passes both to the display, and two frames
        // give the game time to see them.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        waitFrames(2);
    }

    /**
     * Touches the View at a game pixel and lifts the finger a frame later, as a finger does. The
     * canvas hands queued events to the game after each update, so a touch sent just after that
     * waits a whole frame; two frames keep down and up from reaching the same update (where the
     * world, seeing the press, would ignore the release).
     */
    public void tap(int x, int y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        waitFrames(2);
        touch(MotionEvent.ACTION_UP, x, y);
        waitFrames(2);
    }

    /** Presses at (x1,y1), moves to (x2,y2) over a few frames, and lifts there. */
    public void drag(int x1, int y1, int x2, int y2) {
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        waitFrames(1);
        // Eight moves, placed by integer division: from x 0 to 100 they land at 12, 25, 37, 50,
        // 62, 75, 87 and 100.
        int steps = 8;
        for (int i = 1; i <= steps; i++) {
            touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / steps, y1 + (y2 - y1) * i / steps);
            waitFrames(1);
        }
        touch(MotionEvent.ACTION_UP, x2, y2);
        waitFrames(2);
    }

    private void touch(int action, int x, int y) {
        View v = view();
        // Until the View is laid out its size is 0, and the scale stays 1.
        float s = 1f;
        if (v.getWidth() > 0 && v.getHeight() > 0) {
            // The mapping takes the 640×360 picture to be scaled by the smaller ratio and centred
            // in the View.
            s = Math.min(v.getWidth() / (float) WIDTH, v.getHeight() / (float) HEIGHT);
        }
        // Adding 0.5 aims at the pixel's centre: in a 1280×720 View, s is 2 and x 100 becomes 201.
        float vx = (v.getWidth() - WIDTH * s) / 2 + (x + 0.5f) * s;
        float vy = (v.getHeight() - HEIGHT * s) / 2 + (y + 0.5f) * s;
        long t = SystemClock.uptimeMillis();
        // Down time and event time are the same; the last argument is the meta state.
        MotionEvent e = MotionEvent.obtain(t, t, action, vx, vy, 0);
        v.dispatchTouchEvent(e);
        // The event is recycled after dispatch, so nothing may keep a reference to it.
        e.recycle();
    }

    /** What the canvas shows: a copy of the last painted frame, 640×360. */
    public Bitmap screen() {
        return display.getFrame();
    }

    /** Waits for an AlertDialog on screen and presses its positive (yes) or negative (no) button. */
    public void answerDialog(boolean yes) {
        waitUntil("a dialog", new BooleanSupplier() {
            public boolean getAsBoolean() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d instanceof AlertDialog && d.isShowing();
            }
        });
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        d.getButton(yes ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
        // idle() lets the click's listener run before this returns.
        idle();
    }

    /** Destroys the Activity, which ends the game thread, and waits for the thread to end. */
    public void close() {
        try {
            // Only a live Activity goes through pause, stop and destroy, so close also works after
            // a failed launch or a second time.
            if (activity != null && !activity.isDestroyed()) {
                controller.pause().stop().destroy();
            }
            Thread t = display == null ? null : display.getGameThread();
            if (t != null) {
                // Waits at most TIMEOUT_MS for the game thread to end.
                t.join(TIMEOUT_MS);
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        } finally {
            // Restored even if the join is interrupted.
            Thread.setDefaultUncaughtExceptionHandler(oldHandler);
        }
    }
}
