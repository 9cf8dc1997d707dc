// A stand-in for the MIDP runtime on Android: the part of Displayable the game uses.
package javax.microedition.lcdui;

/**
 * Something the Display can show. The screen has a fixed size of 640×360 game pixels; the host View
 * scales it to whatever the device has.
 */
public abstract class Displayable {

    static final int WIDTH = 640;
    static final int HEIGHT = 360;

    Displayable() {
    }

    /**
     * Fixed here, while MIDP gives the device's usable area.
     */
    public int getWidth() {
        return WIDTH;
    }

    public int getHeight() {
        return HEIGHT;
    }
}
