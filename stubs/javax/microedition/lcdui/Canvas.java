// A stand-in for the MIDP runtime on Android: javax.microedition.lcdui.Canvas.
package javax.microedition.lcdui;

import android.graphics.Bitmap;

import java.util.ArrayDeque;

/**
 * A 640×360 canvas painted into a persistent ARGB back buffer. serviceRepaints paints on the
 * calling thread (the game thread), so paint never races the game's update. Input arrives on the
 * UI thread, is queued, and is handed to the key and pointer methods (and hideNotify/showNotify)
 * on the game thread at the start of serviceRepaints, in the order it came.
 */
public abstract class Canvas extends Displayable {

    static final int KEY_PRESSED = 0;
    static final int KEY_RELEASED = 1;
    static final int POINTER_PRESSED = 2;
    static final int POINTER_DRAGGED = 3;
    static final int POINTER_RELEASED = 4;
    static final int HIDDEN = 5;
    static final int SHOWN = 6;

    /** The last finished frame; only touched while holding its own lock. */
    final Bitmap buffer = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
    private final Graphics graphics = new Graphics(buffer);
    private final ArrayDeque<int[]> events = new ArrayDeque<>();
    private volatile boolean repaintPending;
    /** Frames painted so far. */
    volatile int frames;
    /** The thread that calls serviceRepaints. */
    volatile Thread gameThread;
    volatile Display display;

    protected Canvas() {
        buffer.eraseColor(0xFF000000);
    }

    public void setFullScreenMode(boolean mode) {
        // The host Activity is full screen already; the size stays 640×360.
    }

    /**
     * Only marks a frame as due, and nothing paints until the game thread calls serviceRepaints;
     * in MIDP the platform calls paint by itself some time after repaint.
     */
    public final void repaint() {
        repaintPending = true;
    }

    /**
     * Delivers the queued input, then, if a repaint is pending, paints the frame and returns once
     * paint has finished. Ends the calling thread when the host Activity is gone.
     */
    public final void serviceRepaints() {
        gameThread = Thread.currentThread();
        Display d = display;
        if (d != null && d.isDestroyed()) {
            // MIDP's serviceRepaints never ends the calling thread, but here ThreadDeath unwinds
            // the game thread once the host Activity is destroyed, so nothing after the call runs.
            throw new ThreadDeath();
        }
        deliverEvents();
        if (!repaintPending) {
            return;
        }
        repaintPending = false;
        synchronized (buffer) {
            graphics.reset();
            try {
                paint(graphics);
            } catch (RuntimeException e) {
                // As on a handset, an exception in paint is reported and the game goes on.
                e.printStackTrace();
            }
            frames++;
        }
        if (d != null) {
            d.frameDone();
        }
    }

    protected abstract void paint(Graphics g);

    protected void keyPressed(int keyCode) {
    }

    protected void keyReleased(int keyCode) {
    }

    protected void pointerPressed(int x, int y) {
    }

    protected void pointerReleased(int x, int y) {
    }

    protected void pointerDragged(int x, int y) {
    }

    protected void hideNotify() {
    }

    protected void showNotify() {
    }

    /** Called by the host when the media volume changed. */
    public void setMusic() {
    }

    void postEvent(int type, int a, int b) {
        synchronized (events) {
            events.add(new int[] { type, a, b });
        }
    }

    private void deliverEvents() {
        while (true) {
            int[] e;
            synchronized (events) {
                e = events.poll();
            }
            if (e == null) {
                return;
            }
            try {
                switch (e[0]) {
                case KEY_PRESSED:
                    keyPressed(e[1]);
                    break;
                case KEY_RELEASED:
                    keyReleased(e[1]);
                    break;
                case POINTER_PRESSED:
                    pointerPressed(e[1], e[2]);
                    break;
                case POINTER_DRAGGED:
                    pointerDragged(e[1], e[2]);
                    break;
                case POINTER_RELEASED:
                    pointerReleased(e[1], e[2]);
                    break;
                case HIDDEN:
                    hideNotify();
                    break;
                default:
                    showNotify();
                    break;
                }
            } catch (RuntimeException ex) {
                ex.printStackTrace();
            }
        }
    }
}
