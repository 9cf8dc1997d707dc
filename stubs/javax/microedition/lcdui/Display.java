// A stand-in for the MIDP runtime on Android: javax.microedition.lcdui.Display and its host View.
package javax.microedition.lcdui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.android.Util.AndroidUtil;

import javax.microedition.midlet.MIDlet;

/**
 * Links the MIDlet to the host Activity (AndroidUtil.activity). setCurrent puts a View on the
 * Activity that shows the canvas' last frame letterboxed and turns touches into 640×360 pointer
 * events. The host* methods are how the launcher passes keys and pause/resume on; the frame
 * methods let a caller follow and copy what is shown.
 */
public class Display {

    private static Display display;

    private final MIDlet midlet;
    private final Activity activity;
    private Canvas current;
    private volatile HostView view;

    private Display(MIDlet midlet) {
        this.midlet = midlet;
        this.activity = AndroidUtil.activity;
    }

    public static Display getDisplay(MIDlet midlet) {
        if (display == null || display.midlet != midlet) {
            display = new Display(midlet);
        }
        return display;
    }

    public void setCurrent(Displayable next) {
        // Only a Canvas can be shown here: any other Displayable throws ClassCastException and
        // null fails on the next line, whereas MIDP accepts any Displayable and allows null.
        final Canvas canvas = (Canvas) next;
        canvas.display = this;
        current = canvas;
        // Runs at once when called on the UI thread, as from the launcher's onCreate.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                HostView v = new HostView(activity, canvas);
                activity.setContentView(v);
                view = v;
            }
        });
        canvas.postEvent(Canvas.SHOWN, 0, 0);
    }

    /** The launcher passes a raw MIDP key code (-1..-7, '0'..'9', '*', '#'). */
    public void hostKey(int keyCode, boolean pressed) {
        if (current != null) {
            current.postEvent(pressed ? Canvas.KEY_PRESSED : Canvas.KEY_RELEASED, keyCode, 0);
        }
    }

    /** The host went to the background: the canvas gets hideNotify on the game thread. */
    public void hostPaused() {
        if (current != null) {
            current.postEvent(Canvas.HIDDEN, 0, 0);
        }
    }

    /** The host came back: the canvas gets showNotify on the game thread. */
    public void hostResumed() {
        if (current != null) {
            current.postEvent(Canvas.SHOWN, 0, 0);
        }
    }

    /** Frames the current canvas has painted so far. */
    public int getFrameCount() {
        return current == null ? 0 : current.frames;
    }

    /** A copy of the last finished frame, 640×360. */
    public Bitmap getFrame() {
        if (current == null) {
            return null;
        }
        synchronized (current.buffer) {
            return current.buffer.copy(Bitmap.Config.ARGB_8888, false);
        }
    }

    /** The thread that drives the current canvas, once it has called serviceRepaints. */
    public Thread getGameThread() {
        return current == null ? null : current.gameThread;
    }

    boolean isDestroyed() {
        return activity.isDestroyed();
    }

    void frameDone() {
        HostView v = view;
        if (v != null) {
            v.postInvalidate();
        }
    }

    /** Shows the canvas' back buffer scaled to fit, and maps touches back to game pixels. */
    static final class HostView extends View {

        private final Canvas canvas;
        private final Paint paint = new Paint();
        private final Rect dst = new Rect();
        private boolean down;
        private int pointerId;
        private int lastX;
        private int lastY;

        HostView(Context context, Canvas canvas) {
            super(context);
            this.canvas = canvas;
        }

        private float scale() {
            if (getWidth() <= 0 || getHeight() <= 0) {
                return 1f;
            }
            return Math.min(getWidth() / (float) Displayable.WIDTH, getHeight() / (float) Displayable.HEIGHT);
        }

        @Override
        protected void onDraw(android.graphics.Canvas c) {
            float s = scale();
            int w = Math.round(Displayable.WIDTH * s);
            int h = Math.round(Displayable.HEIGHT * s);
            int left = (getWidth() - w) / 2;
            int top = (getHeight() - h) / 2;
            dst.set(left, top, left + w, top + h);
            c.drawColor(0xFF000000);
            synchronized (canvas.buffer) {
                c.drawBitmap(canvas.buffer, null, dst, paint);
            }
        }

        /** Follows the first finger only; every press ends in a release (a cancel releases too). */
        @Override
        public boolean onTouchEvent(MotionEvent e) {
            int action = e.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                pointerId = e.getPointerId(0);
                down = true;
                post(Canvas.POINTER_PRESSED, e, 0);
                return true;
            }
            if (!down) {
                return true;
            }
            if (action == MotionEvent.ACTION_CANCEL) {
                down = false;
                canvas.postEvent(Canvas.POINTER_RELEASED, lastX, lastY);
                return true;
            }
            int idx = e.findPointerIndex(pointerId);
            if (idx < 0) {
                return true;
            }
            if (action == MotionEvent.ACTION_MOVE) {
                post(Canvas.POINTER_DRAGGED, e, idx);
            } else if (action == MotionEvent.ACTION_UP
                    || (action == MotionEvent.ACTION_POINTER_UP && e.getActionIndex() == idx)) {
                down = false;
                post(Canvas.POINTER_RELEASED, e, idx);
            }
            return true;
        }

        private void post(int type, MotionEvent e, int idx) {
            float s = scale();
            float left = (getWidth() - Displayable.WIDTH * s) / 2;
            float top = (getHeight() - Displayable.HEIGHT * s) / 2;
            lastX = clamp((int) Math.floor((e.getX(idx) - left) / s), Displayable.WIDTH - 1);
            lastY = clamp((int) Math.floor((e.getY(idx) - top) / s), Displayable.HEIGHT - 1);
            canvas.postEvent(type, lastX, lastY);
        }

        private static int clamp(int v, int max) {
            return v < 0 ? 0 : v > max ? max : v;
        }
    }
}
